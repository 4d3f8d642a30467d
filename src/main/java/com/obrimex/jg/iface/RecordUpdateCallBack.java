package com.obrimex.jg.iface;

/** Told that a growth record was deleted, so the record list loads again. */
public interface RecordUpdateCallBack {
    void updateRecordListData();
}
