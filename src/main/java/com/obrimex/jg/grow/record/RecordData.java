package com.obrimex.jg.grow.record;

import com.obrimex.jg.grow.record.share.ShareData;

import java.util.List;

/** The child's growth records, newest first. Filled from the server's JSON by field name. */
public class RecordData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * One record: what a shared record holds (images, mood text, measurement rows as
         * ListDTO.TableDTO), its id and its creation time in epoch milliseconds.
         */
        public static class ListDTO extends ShareData {
            private int id;
            private long createTime;

            public ListDTO() {
                super(null, null, null);
            }

            public int getId() {
                return id;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
