/*
 * Shows a screen that counts stored MenstruationBean records, lets the user open or close the
 * current period and add MakeLoveBean records, and plots every stored temperature reading on a
 * line chart. initview must run first, because it looks up the views and builds the DAOs and
 * services that setDefaultView and the click handlers use. Temperature readings arrive as
 * broadcasts. Each matching one is shown at once and saved through mensesTempDao. A what=1 message
 * to charthandler then re-reads the whole table and rebuilds the chart on the main thread.
 * currentMnestrua and jinqiCount hold the latest record and the count, and setDefaultView,
 * addJinQi and countHuaiYunGailv all share them.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.j256.ormlite.dao.Dao;
import com.brabefen.ble.BluetoothConstant;
import com.brabefen.constant.UtilConstants;
import com.brabefen.model.MakeLoveBean;
import com.brabefen.model.MensesTempBean;
import com.brabefen.model.MenstruationBean;
import com.brabefen.service.MakeLoveService;
import com.brabefen.service.MenstruationService;
import com.brabefen.tools.DateUtils;
import com.brabefen.view.MyMarkerView;
import com.brabefen.view.RoundProgressBar;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PregnantOddsActivity extends Activity {
    public static String TAG = PregnantOddsActivity.class.getSimpleName();
    private ImageButton settingImageButton;
    private ImageButton jinqi, tongfang, feveralert_p, child_p,
            info_p,pregnancy_p;
    private RoundProgressBar mRoundProgressBar1;
    private RoundProgressBar mRoundProgressBar2;
    /**
     * Mirrors the number shown in jinqinum. It is set from the database in setDefaultView and
     * raised by one only after a successful create in addJinQi.
     */
    private int jinqiCount = 0;
    private TextView jinqinum, jingqicperiod, huaiyungialv;
    private Dao<MenstruationBean, String> menstruationDao;
    private Dao<MensesTempBean, Integer> mensesTempDao;
    private MenstruationService menstruationService;
    private MakeLoveService makeLoveService;

    private Dao<MakeLoveBean, Integer> makeLoveDao;
    /**
     * Latest menstruation record, and its status string steers addJinQi. Null means none was
     * loaded, "0" means a period in progress, and any other value means a closed one.
     */
    private MenstruationBean currentMnestrua;
    private MakeLoveBean makeLove;
    private ImageView gailvbg;

    private LineChart mCharts = null;

    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main looper and
     * may touch the chart. Both initCahrt and the temperature receiver post what=1 here to rebuild
     * it.
     */
    final Handler charthandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (mensesTempDao == null) {
                            mensesTempDao = UtilConstants.dbHelper.getMensesTempDao();
                        }
                        List<MensesTempBean> ls = mensesTempDao.queryForAll();
                        // With no rows the chart is given no data and keeps its no-data text,
                        // while the catch path below draws an empty data set instead.
                        if (ls != null && ls.size() > 0) {
                            LineData data = getData(ls);
                            setupChart(mCharts, data, Color.rgb(137, 230, 81));
                        }
                    } catch (SQLException e) {
                        Log.e(TAG, "find all FeverAlarmRecordBean failed.");
                        LineData data = getData(new ArrayList<MensesTempBean>());
                        setupChart(mCharts, data, Color.rgb(137, 230, 81));
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Last message sent by the receiver and last reading it stored; each new reading replaces
     * both.
     */
    Message ms = null;
    private MensesTempBean mensesTempBean=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnantodds);

        // Order matters: setDefaultView needs the services that initview creates, and initCahrt
        // posts to the handler only after the views exist.
        initview();
        setDefaultView();
        // onResume also runs right after onCreate, so the first launch starts two fill threads for
        // mRoundProgressBar2.
        doAniamtions();
        initCahrt();
        // Registered once, until onDestroy: readings keep coming while SlideOddsActivity covers this
        // screen.
        registerReceiver(tempDataReceiver, makeTempUpdateIntentFilter());
    }

    public void initview() {
        settingImageButton = (ImageButton) findViewById(R.id.setting);
        jinqi = (ImageButton) findViewById(R.id.jinqi);
        tongfang = (ImageButton) findViewById(R.id.tongfang);
        feveralert_p = (ImageButton) findViewById(R.id.feveralert_p);
        child_p = (ImageButton) findViewById(R.id.child_p);
        info_p = (ImageButton) findViewById(R.id.info_p);
        pregnancy_p = (ImageButton) findViewById(R.id.pregnancy_p);

        gailvbg = (ImageView) findViewById(R.id.circlered);
        mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
        mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
        jingqicperiod = (TextView) findViewById(R.id.jingqicperiod);
        jinqinum = (TextView) findViewById(R.id.time);
        huaiyungialv = (TextView) findViewById(R.id.temp_1);
        huaiyungialv.setTextSize(14);

        settingImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(PregnantOddsActivity.this, OddsSetActivity.class);
                startActivity(intent);

            }
        });

        feveralert_p.setOnClickListener(new ImageActivtyJump());
        child_p.setOnClickListener(new ImageActivtyJump());
        info_p.setOnClickListener(new ImageActivtyJump());
        jinqi.setOnClickListener(new ImageBtnOnClick());
        tongfang.setOnClickListener(new ImageBtnOnClick());
        mRoundProgressBar1.setOnClickListener(new ImageBtnOnClick());
        mRoundProgressBar2.setOnClickListener(new ImageBtnOnClick());
        gailvbg.setOnClickListener(new ImageBtnOnClick());
        // DAOs and services are built only when still null. If getDao throws, the error is only
        // logged and the remaining fields stay null.
        try {
            if (menstruationDao == null) {
                menstruationDao = UtilConstants.dbHelper.getDao(MenstruationBean.class);
            }
            if (menstruationService == null) {
                menstruationService = new MenstruationService(menstruationDao);
            }

            if (makeLoveDao == null) {
                makeLoveDao = UtilConstants.dbHelper.getDao(MakeLoveBean.class);
            }
            if (makeLoveService == null) {
                makeLoveService = new MakeLoveService(makeLoveDao);
            }
        } catch (SQLException e) {
            Log.e(TAG, "init menstruationDao failed" + e.getMessage());
        }
    }

    private void initCahrt() {
        mCharts = (LineChart) findViewById(R.id.chart1);
        // A local Message, separate from the ms field; what=1 is the only case charthandler acts
        // on.
        Message ms = new Message();
        ms.what = 1;
        charthandler.sendMessage(ms);
    }

    private LineData getData(List<MensesTempBean> ls) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // i counts only kept readings, so x labels and entry indices stay aligned. For example,
        // times [a, null, b] give labels [a, b] with entries at 0 and 1.
        int i = 0;
        for (MensesTempBean bean : ls) {
            if (bean.getMusertime() != null) {
                xVals.add(bean.getMusertime());
                yVals.add(new Entry(bean.getMusertemp(), i));
                i++;
            }
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "");

        set1.setLineWidth(1.75f);
        set1.setCircleSize(3f);
        set1.setColor(Color.rgb(89, 199, 250));
        set1.setCircleColor(Color.rgb(137, 230, 81));
        set1.setHighLightColor(Color.rgb(137, 230, 81));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    private void setupChart(LineChart chart, LineData data, int color) {
        chart.setStartAtZero(true);// zero
        chart.setDrawYValues(false);
        chart.setDrawBorder(true);
        chart.setDescription("");

        chart.setNoDataTextDescription("You need to provide data for the chart.");

        chart.setDrawVerticalGrid(false);

        // enable / disable grid background
        chart.setDrawGridBackground(false);
        // The ARGB alpha of 0x70 makes the grid lines a partly transparent light grey.
        chart.setGridColor(0x70CCCCCC);
        chart.setGridWidth(1.25f);

        // enable touch gestures
        chart.setTouchEnabled(true);
        chart.setDragScaleEnabled(true);
        chart.setPinchZoom(false);

        // set an alternative background color
        chart.setBackgroundColor(getResources().getColor(R.color.white));

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        // Shifts the marker left by half its measured width and up by its full height, so it sits
        // centred above the touched point.
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());

        chart.setMarkerView(mv);

        // add data
        chart.setData(data);

        // get the legend (only possible after setting data)
        Legend l = chart.getLegend();
        if (l != null) {
            // modify the legend ...
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setFormSize(6f);
            l.setTextColor(Color.rgb(89, 199, 250));

        }

        YLabels y = chart.getYLabels();
        y.setTextColor(Color.DKGRAY);
        XLabels x = chart.getXLabels();
        x.setPosition(XLabels.XLabelPosition.BOTTOM);
        x.setTextColor(Color.DKGRAY);

        // Draws the line in from left to right over 2500 ms each time the chart is rebuilt, which
        // happens on every stored reading.
        chart.animateX(2500);

    }

    private void doAniamtions() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 0; // each run counts on its own, so runs neither race nor end early
                // Adds 3 per 100 ms tick and stops once past 100. The values set are 3, 6, ...,
                // 99, 102, so a run takes 34 ticks, about 3.4 seconds.
                while (progress <= 100) {

                    progress += 3;
                    mRoundProgressBar2.setProgress(progress);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();

    }

    /**
     * Same fill loop as doAniamtions, but for mRoundProgressBar1; it runs whenever the
     * menstruation state is shown or changed.
     */
    private void doJinqiAniamtions() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress2 = 0; // each run counts on its own, so a second tap does not restart the first
                while (progress2 <= 100) {

                    progress2 += 3;
                    mRoundProgressBar1.setProgress(progress2);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();

    }

    public void setDefaultView() {

        try {
            // Reads the count and latest record once; later changes are tracked in memory by
            // addJinQi rather than queried again.
            jinqiCount = menstruationService.findJinQiCount();
            currentMnestrua = menstruationService.findLastJinQi();
            jinqinum.setText(String.valueOf(jinqiCount));
            if (currentMnestrua != null) {
                if (currentMnestrua.getStatue() != null && "0".equals(currentMnestrua.getStatue())) {
                    // status "0": period in progress
                    mRoundProgressBar1.setCricleProgressColor(getResources().getColor(
                            R.color.lightgreen));
                    jingqicperiod.setText(getText(R.string.jingqicperioding));
                } else {

                    jingqicperiod.setText(getText(R.string.jingqicperiod));
                    mRoundProgressBar1.setCricleProgressColor(Color.LTGRAY);
                }
            } else {

                // A closed record and no record at all both show the idle text with a grey ring.
                jingqicperiod.setText(getText(R.string.jingqicperiod));
                mRoundProgressBar1.setCricleProgressColor(Color.LTGRAY);
            }
            // Reached only when both queries succeed. A SQLException skips the animation and
            // leaves the layout's default texts.
            doJinqiAniamtions();
        } catch (SQLException e) {
            Log.e(TAG, "find MenstruationBean failed:" + e.getMessage());
        }

    }

    private void updateTempState(final float temp) {

        // The update is posted to the UI thread, so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rounds half-up to two decimals before display, so a reading of 36.4567 shows as
                // 36.46. The text grows from the initial size 14 to 30 once a value is shown.
                BigDecimal b = new BigDecimal(temp);
                float transt = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                Log.e(TAG,"get temp is:"+temp+"  and transt is:"+transt);
                huaiyungialv.setTextSize(30);
                huaiyungialv.setText(String.valueOf(transt));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        doAniamtions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate. Unregistering a receiver that is not
        // registered throws, so the two calls must stay one-to-one.
        unregisterReceiver(tempDataReceiver);
    }

    private final BroadcastReceiver tempDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (BluetoothConstant.ACTION_MENSE_TEMPGET_SUCCESS.equals(action)) {// get temp data success

                // A missing extra yields 0, which is then shown, stored and plotted like any other
                // reading.
                float data = intent.getFloatExtra(BluetoothConstant.TEMP_HUAIYUN_EXTRA_DATA, 0);

                try {
                    // The display is updated before the save, so the value appears even if storing
                    // it fails.
                    updateTempState(data);
                    // store the reading and refresh the chart
                    if (mensesTempDao == null) {
                        mensesTempDao = UtilConstants.dbHelper.getMensesTempDao();
                    }
                    mensesTempBean = new MensesTempBean("", DateUtils.datetimeToString(new Date()), data, "");
                    mensesTempDao.create(mensesTempBean);
                    ms = new Message();
                    ms.what = 1;
                    // The chart is rebuilt from the full table, which now includes the row just
                    // created.
                    charthandler.sendMessage(ms);

                } catch (SQLException e) {
                    Log.e(TAG,"\u951f\u65a4\u62f7\u951f\u79f8\u7889\u62f7\u951f\u94f0\u5ea6\u618b\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u83d8\u951f\u7ede\u044d\u62f7\u951f\ufffd");
                }

            }
        }
    };

    private static IntentFilter makeTempUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Only the temperature-success action is subscribed, so the action check in onReceive
        // repeats this filter.
        intentFilter.addAction(BluetoothConstant.ACTION_MENSE_TEMPGET_SUCCESS);
        return intentFilter;
    }



    public void countHuaiYunGailv() {

        if (currentMnestrua != null) {
            // jiange is the day count that DateUtils.daysBetween returns for the record's begin
            // time.
            int jiange = DateUtils.daysBetween(currentMnestrua.getBegintime());

            // Distance from day 14 times 54. For example, jiange 10 gives 4 × 0.54 × 100 = 216,
            // shown as "216.0%", and jiange 14 gives "0.0%".
            float gailv = Math.abs(14 - jiange) * 0.54F * 100;

            BigDecimal b = new BigDecimal(gailv);
            float transt = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            huaiyungialv.setTextSize(30);
            huaiyungialv.setText(String.valueOf(transt) + "%");
        }
    }

    /**
     * Toggles the menstruation state. With no record, or a closed one, it creates a record with
     * status "0", a random UUID and the current datetime, and raises the count. With status "0" it
     * sets the end time and status "1", then updates the row. A record whose status is null is
     * left unchanged.
     */
    public void addJinQi() {

        if (currentMnestrua == null) {
            try {
                currentMnestrua = new MenstruationBean(UUID.randomUUID()
                        .toString(), "",
                        DateUtils.datetimeToString(new Date()), "", "",
                        "0");
                int num = menstruationDao.create(currentMnestrua);
                // The screen and count change only when create reports a written row; a zero
                // result or an exception leaves them as they were.
                if (num > 0) {
                    jingqicperiod.setText(getText(R.string.jingqicperioding));
                    mRoundProgressBar1.setCricleProgressColor(getResources().getColor(
                            R.color.lightgreen));
                    jinqinum.setText(String.valueOf(jinqiCount + 1));
                    jinqiCount++;
                    doJinqiAniamtions();
                }

            } catch (SQLException e) {
                Log.e(TAG, "addJinQi create failed:" + e.getMessage());
            }
        } else {

            if (currentMnestrua.getStatue() != null) {
                try {
                    if ("0".equals(currentMnestrua.getStatue())) {
                        // Closing keeps the same object and id, so the update rewrites that row
                        // instead of adding one, and the count stays the same.
                        currentMnestrua.setEndtime(DateUtils.datetimeToString(new Date()));
                        currentMnestrua.setStatue("1");
                        int num = menstruationDao.update(currentMnestrua);
                        if (num > 0) {
                            jingqicperiod.setText(getText(R.string.jingqicperiod));
                            mRoundProgressBar1.setCricleProgressColor(Color.LTGRAY);
                            doJinqiAniamtions();
                        }

                    } else {
                        // The closed record is replaced in memory by the new one before the new
                        // one is stored.
                        currentMnestrua = new MenstruationBean(UUID.randomUUID()
                                .toString(), "",
                                DateUtils.datetimeToString(new Date()), "",
                                "", "0");
                        int num = menstruationDao.create(currentMnestrua);
                        if (num > 0) {
                            jingqicperiod.setText(getText(R.string.jingqicperioding));
                            mRoundProgressBar1.setCricleProgressColor(getResources()
                                    .getColor(R.color.lightgreen));
                            jinqinum.setText(String.valueOf(jinqiCount + 1));
                            jinqiCount++;
                            doJinqiAniamtions();
                        }
                    }
                } catch (SQLException e) {
                    Log.e(TAG, "addJinQi update failed:" + e.getMessage());
                }
            }


        }

    }

    public void addTongfang() {
        try {
            // Each tap stores its own MakeLoveBean stamped with the current datetime, so two taps
            // make two rows.
            makeLove = new MakeLoveBean(DateUtils.datetimeToString(new Date()),
                    "", "");
            int num = makeLoveDao.create(makeLove);
            // A zero result and a SQLException both show the failure toast; only the exception is
            // logged.
            if (num > 0) {
                Toast.makeText(this,
                        getResources().getText(R.string.tongfang_success),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getText(R.string.tongfang_faild),
                        Toast.LENGTH_LONG).show();
            }
        } catch (SQLException e) {
            Log.e(TAG, "addTongfang create failed:" + e.getMessage());
            Toast.makeText(this, getResources().getText(R.string.tongfang_faild),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeats from a held key fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * feveralert_p only finishes this screen, returning to the one beneath it. The other two open
     * their target and then finish, so this screen is not left on the back stack.
     */
    class ImageActivtyJump implements View.OnClickListener {

        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.feveralert_p:
                    finish();
                    break;
                case R.id.child_p:
                    Intent intent4 = new Intent();
                    intent4.setClass(PregnantOddsActivity.this, ChildProtectActivity.class);
                    startActivity(intent4);
                    finish();
                    break;
                case R.id.info_p:
                    Intent intent5 = new Intent();
                    intent5.setClass(PregnantOddsActivity.this, PersonalSetActivity.class);
                    startActivity(intent5);
                    finish();
                    break;

            }

        }

    }

    class ImageBtnOnClick implements View.OnClickListener {

        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.jinqi:
                    addJinQi();
                    break;
                case R.id.tongfang:
                    addTongfang();
                    break;
                // Unlike the jump targets, this one opens without finishing, so the user comes
                // back here with the chart and counts intact.
                case R.id.circlered:
                    Intent intent5 = new Intent();
                    intent5.setClass(PregnantOddsActivity.this, SlideOddsActivity.class);
                    startActivity(intent5);
                    break;
                // The two rings repeat the jinqi and tongfang buttons: the first toggles the
                // period state and the second adds a record.
                case R.id.roundProgressBar1:
                    addJinQi();
                    break;
                case R.id.roundProgressBar2:
                    addTongfang();
                    break;

            }

        }

    }

}
