/*
 * Tests the growth pages by acting as the user through Host and checking both the screen and what
 * the API stores. Each test first calls owner(), which seeds records over the API as the app would
 * save them. It then opens the growth page from the main activity, taps and types, and compares
 * view texts, adapter counts and chart models with the saved data. owner() sets the device and
 * token fields, and records() and birthday() read them, so owner() must run first in every test.
 * The later tests cover the input checks and the month filter.
 */
package com.obrimex.jg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrimex.jg.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.obrimex.jg.AAChartCoreLib.AAChartCreator.AAChartView;
import com.obrimex.jg.grow.record.screen.ScreenshotUtil;
import com.obrimex.jg.grow.type.CurveData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The growth records, from the home page, saved to and read from the backend stand-in;
 * then the rules they rest on.
 */
public class GrowTest extends AppTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    /**
     * Set by owner() from ownerWithTablet and spliced into every request body. Until owner() runs
     * it is 0.
     */
    private int device;
    /**
     * Read from shared preferences under "token" after login, or null if nothing was saved. It
     * goes with every api call.
     */
    private String token;

    /** An owner with a tablet, logged in, with these records (JSON fields each) saved as the app saves them. */
    void owner(String... records) throws IOException {
        device = ownerWithTablet(newPhone());
        token = prefs().getString("token", null);
        // Each argument is a bare JSON fragment appended after deviceId, so it needs no braces.
        // For example "\"height\":\"120\"" becomes {"deviceId":N,"height":"120"}. With no
        // arguments nothing is saved.
        for (String fields : records) {
            api("/api/grow/add", "{\"deviceId\":" + device + "," + fields + "}", token);
        }
    }

    JsonArray records() throws IOException {
        // Reads data.list. If a response has no data object, Gson gives null here and the chained
        // call throws instead of returning an empty array.
        return api("/api/grow/list", "{\"deviceId\":" + device + "}", token).getAsJsonObject("data").getAsJsonArray("list");
    }

    void birthday(int yearsAgo) throws IOException {
        // The birthday is now minus yearsAgo years, to the millisecond, sent as epoch
        // milliseconds. Nine years back puts the child in the chart's 8–13 band.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearsAgo);
        api("/api/grow/setBirthday", "{\"deviceId\":" + device + ",\"birthday\":" + c.getTimeInMillis() + "}", token);
    }

    static Adapter adapter(String id) {
        // Host.need throws if the view is not shown. The cast fails for a view that is not an
        // AdapterView.
        return ((AdapterView<?>) Host.need(id)).getAdapter();
    }

    static File png() throws IOException {
        // Each call makes a new temp file with the same bytes, so two calls give the picker two
        // distinct files.
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), PNG);
        return f;
    }

    static void openGrowth() {
        // Host.start empties Host's activity stack, so every call begins from a fresh main
        // activity.
        Host.start(MainActivity.class);
        Host.click("llc_health_title");
    }

    /** Opens the month picker, turns its year wheel one year back and picks. */
    static void pickLastYear() {
        Host.click("iv_search");
        // The first NumberPicker in the top window's layout order, here the year wheel.
        NumberPicker year = Host.wheelAt(0);
        int thisYear = year.getValue();
        // A drag of half the wheel's height must move it exactly one step, as the assert checks.
        Host.drag(year, year.getHeight() / 2);
        assertEquals(thisYear - 1, year.getValue());
        Host.click("确定");
    }

    @Test
    public void overviewShowsLatestValueAndChange() throws Exception {
        // The second record is the latest. Height changes by 121 − 120 = 1.0 and weight by 22.5 −
        // 22 = 0.5.
        owner("\"height\":\"120\",\"weight\":\"22.5\"", "\"height\":\"121\",\"weight\":\"22\",\"left\":\"5.0/1.0\"");
        openGrowth();
        assertEquals("121", Host.text("tv_height_data"));
        assertEquals("1.0", Host.text("tv_height_change_data"));
        assertEquals("22", Host.text("tv_weight_data"));
        assertEquals("0.5", Host.text("tv_weight_change_data"));
        // Index 0 of getCompoundDrawables is the left drawable, which must be set beside the
        // weight change.
        assertNotNull(((TextView) Host.need("tv_weight_change_data")).getCompoundDrawables()[0]);
        assertEquals("5.0/1.0", Host.text("tv_left_vision_data"));
        // Waist was never recorded. Its empty label shows, and Host.find returns null because the
        // waist row is not shown.
        assertEquals(View.VISIBLE, Host.need("tv_waist_not_data").getVisibility());
        assertNull(Host.find("ll_waist_layout"));
    }

    @Test
    public void addRecordAsksBirthdayOnceAndSavesFieldsNoteAndImages() throws Exception {
        // This record has vision and height but no birthday has been set, so adding a record first
        // asks for one.
        owner("\"left\":\"4.8/0.6\",\"right\":\"4.7/0.5\",\"height\":\"119\"");
        openGrowth();
        Host.click("iv_add_record");
        assertEquals("请填写宝贝的生日，以便生成准确的记录信息。", Host.text("tv_bind_msg"));
        Host.click("tv_confirm");
        // This confirms the date dialog with its default. The check below shows that default is
        // three years before the current year.
        Host.click("确定");
        assertEquals("生日设置成功", Host.toast());
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(api("/api/grow/birthday", "{\"deviceId\":" + device + "}", token)
                .getAsJsonObject("data").get("birthday").getAsLong());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 3, birthday.get(Calendar.YEAR));

        // The vision editor opens prefilled with both eyes from the last record.
        Host.click("tv_update_vision_data");
        assertEquals("4.8/0.6", Host.text("tv_select_left_vision_data"));
        assertEquals("4.7/0.5", Host.text("tv_select_right_vision_data"));
        Host.click("rl_select_left_vison");
        Host.click("5.0/1.0");
        Host.click("tv_confirm");
        assertEquals("5.0/1.0", Host.text("tv_select_left_vision_data"));
        Host.type("et_height", "120.5");
        Host.type("et_input_text_data", "第一次记录");
        Host.click("tv_select_add");
        // Answers the gallery intent that tv_select_add opened, with two files. The grid then
        // holds one cell more than the two photos.
        Host.pick(png(), png());
        assertEquals(3, adapter("grid_get_photo").getCount());
        Host.click("btn_save_data");

        assertEquals("120.5", Host.text("tv_height_data"));
        // Index 0 must be the record just saved.
        JsonObject saved = records().get(0).getAsJsonObject();
        assertEquals("第一次记录", saved.get("moodRecord").getAsString());
        // The left eye is stored in "table" as a type_name/type_data object. The comparison is on
        // JSON text, so key order counts.
        assertEquals("{\"type_name\":\"左眼视力\",\"type_data\":\"5.0/1.0\"}", saved.getAsJsonArray("table").get(0).toString());
        JsonArray images = saved.getAsJsonArray("images");
        assertEquals(2, images.size());
        // Downloads the second stored image URL and checks it carries the same bytes that were
        // picked.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(images.get(1).getAsString()).build()).execute()) {
            assertArrayEquals(PNG, r.body().bytes());
        }
        Host.click("iv_add_record");
        // The birthday is now set, so no prompt appears the second time.
        assertNull(Host.find("tv_bind_msg"));
    }

    @Test
    public void noteOverItsLimitAtOnceIsCutToIt() throws Exception {
        owner();
        // The birthday is set over the API beforehand, so the add screen opens without the prompt.
        birthday(7);
        openGrowth();
        Host.click("iv_add_record");
        StringBuilder note = new StringBuilder();
        // The appended text is five characters long, so 28 rounds give 140 characters, 10 over the
        // 130 limit.
        while (note.length() < 140) {
            note.append("今天长高了");
        }
        Host.type("et_input_text_data", note.toString());
        // The field keeps only the first 130 characters, and the counter reads the full limit.
        assertEquals(note.substring(0, 130), Host.text("et_input_text_data"));
        assertEquals("130/130", Host.text("tv_input_text_nums"));
    }

    @Test
    public void recordListRefreshesSharesSavesAndDeletes() throws Exception {
        // "images" is a JSON array held in a string, escaped twice, pointing at the test backend's
        // port.
        owner("\"height\":\"120.5\",\"note\":\"第一次\",\"images\":\"[\\\"http://127.0.0.1:" + backend.port() + "/files/x.png\\\"]\"");
        openGrowth();
        Host.click("iv_grow_up_garden");
        assertEquals(1, adapter("lv_record").getCount());
        // This record is added behind the app's back, so only a refresh shows it.
        api("/api/grow/add", "{\"deviceId\":" + device + ",\"weight\":\"21\"}", token);
        SmartRefreshLayout refresh = (SmartRefreshLayout) Host.need("refresh_layout");
        // A 600 px pull starts the refresh. State None after settle means the refresh has ended
        // and the list has reloaded.
        Host.drag(refresh, 600);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(2, adapter("lv_record").getCount());

        // Host.click climbs from the note text to its list row and performs an item click, which
        // opens the detail.
        Host.click("第一次");
        assertEquals("身高", ((TextView) Host.need("tv_record_left_data")).getText().toString());
        assertEquals("120.5cm", Host.text("tv_record_right_data"));
        assertEquals("第一次", Host.text("tv_share_data"));
        assertEquals(1, adapter("gv_share_img_data").getCount());
        Host.click("iv_right");
        // Saving the image needs a permission. Host answers the dialog that ll_save raises.
        Host.permissions(true);
        Host.click("ll_save");
        assertEquals("图片保存成功", Host.toast());
        assertTrue(ScreenshotUtil.getImageFile().length() > 0);
        Host.click("iv_right");
        Host.click("ll_wx");
        // The share target lives outside the app's package, so Host records its intent instead of
        // starting it. The stream URI must name the same screenshot file.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", Host.systemIntent.getComponent().getClassName());
        Uri shared = Host.systemIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.obrimex.jg.fileprovider/external/DCIM/" + ScreenshotUtil.getImageFile().getName(), shared.toString());

        // Returns from the detail to the list. The deletion must drop both the server and the list
        // to one record.
        Host.back();
        Host.click("tv_record_delete");
        Host.click("删除");
        assertEquals(1, records().size());
        assertEquals(1, adapter("lv_record").getCount());
    }

    @Test
    public void oneMeasureListsRecordsAndDrawsCurveOfItsAgeBand() throws Exception {
        owner("\"height\":\"130\"");
        // A nine-year-old's curve opens on the 8–13 band.
        birthday(9);
        openGrowth();
        Host.click("ll_height");
        assertEquals("130cm", Host.text("tv_record_type_value"));
        // Last year has no height record, so the empty tip shows. Reopening the picker and
        // confirming must bring the current month back.
        pickLastYear();
        assertEquals("还没有宝贝的身高记录呢，马上去添加吧~", Host.text("tv_empty_tips"));
        Host.click("iv_search");
        Host.click("确定");
        assertEquals("130cm", Host.text("tv_record_type_value"));

        Host.click("tv_record_curve");
        assertEquals(View.VISIBLE, Host.need("vw_record_chart_center").getVisibility());
        // The chart's model is private, so reflection reads the model handed to AAChartView.
        Field model = AAChartView.class.getDeclaredField("mModel");
        model.setAccessible(true);
        AAChartModel chart = (AAChartModel) model.get(Host.need("chart_record_type"));
        assertArrayEquals(CurveData.AgeXData.x_8_13, chart.categories);
        assertArrayEquals(CurveData.Boy.Age_8_13.Height.M_2SD, chart.series[1].data);
        // series[3] holds the child's values. The 130 cm record sits at index 2 of this band's
        // categories.
        assertEquals(130f, chart.series[3].data[2]);

        // Steps to the 3–8 band, where the child's series has no value at index 10.
        Host.click("tv_record_chart_left");
        chart = (AAChartModel) model.get(Host.need("chart_record_type"));
        assertArrayEquals(CurveData.Boy.Age_3_8.Height.H_2SD, chart.series[0].data);
        assertNull(chart.series[3].data[10]);

        // On the curve page the same search id opens the curve explanation instead of the picker.
        Host.click("iv_search");
        assertEquals("身高曲线说明", Host.text("tv_fragment_title"));
    }

    @Test
    public void curveTappedBeforeTheRecordsArriveGetsItsAgeBandOnTheNextTap() throws Exception {
        owner("\"height\":\"130\"");
        birthday(9);
        openGrowth();
        // a slow server: the record list is still on its way when the curve tab is tapped
        synchronized (backend) {
            Host.click("ll_height");
            Host.click("tv_record_curve");
        }
        Host.settle();
        Host.click("tv_record_curve");
        assertEquals(View.VISIBLE, Host.need("vw_record_chart_center").getVisibility());
    }

    @Test
    public void monthListCountsTheRecordsOfEachMonth() throws Exception {
        owner("\"height\":\"120\"", "\"weight\":\"21\"");
        openGrowth();
        Host.click("iv_grow_up_record_month");
        // The item text is the current year and month, two spaces and the count of that month's
        // records.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()) + "  2条记录", adapter("lv_month").getItem(0));
    }

    // ---- the rules the growth jobs rest on: the vision pair, each field's range, the month filter ----

    /** Saving, then the toast, the field's text and hint after it. */
    private static void save(String toast, String field, String hint) {
        // When a field is given, a refused save must clear it and show its limits, or the last
        // value, as the hint.
        Host.click("btn_save_data");
        assertEquals(toast, Host.toast());
        if (field != null) {
            assertEquals("", Host.text(field));
            assertEquals(hint, ((TextView) Host.need(field)).getHint().toString());
        }
    }

    @Test
    public void inputRefusesHalfAVisionPairAndEachValueOutOfRange() throws Exception {
        owner("\"height\":\"120\"");
        birthday(7);
        openGrowth();
        Host.click("iv_add_record");
        Host.click("rl_select_right_vison");
        Host.click("4.9/0.8");
        Host.click("tv_confirm");
        // Only the right eye is picked, so saving is refused. A null field skips the field checks.
        save("请选择左眼视力喔", null, null);
        Host.click("rl_select_left_vison");
        Host.click("5.0/1.0");
        Host.click("tv_confirm");

        // 19 is below the 20 cm floor.
        Host.type("et_height", "19");
        save("请输入正确的身高数据哦", "et_height", "20cm＜身高＜300cm");
        // 117.5 is refused as a 2.5 cm drop from the last 120. The later 118 passes the height
        // checks, since the toast then concerns weight.
        Host.type("et_height", "117.5");
        save("身高数据偏差不能太大喔", "et_height", "上次身高120cm");
        Host.type("et_height", "118");
        Host.type("et_weight", "301");
        save("请输入正确的体重数据哦", "et_weight", "10kg＜体重＜300kg");
        Host.type("et_weight", "22");
        Host.type("et_waist", "9");
        save("请输入正确的腰围数据哦", "et_waist", "10cm＜腰围＜300cm");
        Host.type("et_waist", "50");
        Host.type("et_foot_length", "51");
        save("请输入正确的脚长数据哦", "et_foot_length", "5cm＜脚长＜50cm");
        // Every save was refused, so only the seeded record remains.
        assertEquals(1, records().size());
    }

    @Test
    public void monthFilterKeepsTheRecordsOfThePickedMonth() throws Exception {
        owner("\"height\":\"120\"");
        openGrowth();
        Host.click("iv_grow_up_garden");
        pickLastYear();
        // Last year holds no record, so the list is not shown at all and the empty tip is.
        assertNull(Host.find("lv_record"));
        assertEquals("还没有宝贝的成长记录呢，马上去添加吧~", Host.text("tv_empty_tips"));

        Host.click("iv_search");
        // Confirming the reopened picker returns to the current month and its single record.
        Host.click("确定");
        assertEquals(1, adapter("lv_record").getCount());
    }
}
