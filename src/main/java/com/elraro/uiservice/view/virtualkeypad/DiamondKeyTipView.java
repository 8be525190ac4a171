/*
 * Draws an on-screen remote pad and moves a highlight over it as keys are focused and pressed. A
 * column pinned to the bottom-left holds a standby bar, a square with a 3×3 grid of round keys,
 * and a volume-down/up bar. Every key's view id is its index 0..11, so findViewById(index) maps an
 * index to a key. moveFocus resizes one shared frame around a grid key (1..9), or shows one of
 * three fixed frames for standby and volume. pressItem swaps the last focused key to a pressed
 * image and posts a 300 ms message whose handler, switchState, restores it; preViewID carries the
 * key between these calls.
 */
package com.elraro.uiservice.view.virtualkeypad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.util.MyFocusFrame;
import com.elraro.system.R;
import com.elraro.uiservice.view.UIUtils;

public class DiamondKeyTipView extends FrameLayout {
    private String TAG = "keytip";

    private float resolution = UIUtils.getResolutionDiv();
    private float dpidiv = UIUtils.getDpiDiv();
    /**
     * Every size is a base pixel value divided by the resolution divisor; with a divisor of 2,
     * HEIGHT is 134 and WIDTH 96. HEIGHT 268 equals the standby bar (38), the WIDTH-square centre
     * (192) and the volume bar (38) stacked, so the column's three children fill it exactly.
     */
    private int HEIGHT = (int) (268 / resolution);
    private int WIDTH = (int) (192 / resolution);
    // 项之间上下的间距
    private int MARGIN_UP_DOWN = (int) (8 / resolution);
    // 项之间左右的间距
    private int MARGIN_LEFT_RIGHT = (int) (7 / resolution);

    private Context context;
    TextView btnStandby;
    RoundItem homeItem, upItem, signalItem;
    RoundItem leftItem, confirmItem, rightItem;
    RoundItem backItem, downItem, menuItem;
    Button volumeDown, volumeUp;

    /**
     * These ids are set as view ids on the keys and are also the indices moveFocus accepts. Grid
     * keys occupy the contiguous range HOME_ID..MENU_ID, which every range check in this class
     * relies on; standby sits below that range and the two volume keys above it.
     */
    private final int STANDBY_ID = 0;
    private final int HOME_ID = 1;
    private final int UP_ID = 2;
    private final int SINGAL_ID = 3;
    private final int LEFT_ID = 4;
    private final int CONFIRM_ID = 5;
    private final int RIGHT_ID = 6;
    private final int BACK_ID = 7;
    private final int DOWN_ID = 8;
    private final int MENU_ID = 9;
    private final int VOLUME_DOWN_ID = 10;
    private final int VOLUME_UP_ID = 11;

    /**
     * Key focused most recently; pressItem and switchState act on it. It starts at CONFIRM_ID to
     * match the frame the constructor places over the confirm key.
     */
    private int preViewID = CONFIRM_ID;

    /**
     * How far the shared frame reaches beyond a grid key on each side; changePos subtracts it from
     * the key's position and adds twice its value to the size.
     */
    private int shaderSize = UIUtils.getResolutionValue(30);
    private MyFocusFrame mFocusView;
    private MyFocusFrame standbyFocusFrame;
    private MyFocusFrame volumeUpFocusFrame;
    private MyFocusFrame volumeDownFocusFrame;
    private View fView = null;
    /**
     * Reused buffer for getLocationInWindow, holding x then y.
     */
    int[] location = new int[2];

    /**
     * Handler() binds to the looper of the thread that builds this view. Message 0 is posted by
     * pressItem; if focus moves first, moveFocus removes it and calls switchState itself, so the
     * pressed image is undone for the key that was pressed.
     */
    private Handler pressedHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                switchState();
            }
        }
    };

    public DiamondKeyTipView(Context context) {
        super(context);
        this.context = context;
        setFocusable(false);
        // initUI runs before initFocusView so the key column is added first and the frames, added
        // later to this FrameLayout, draw over it.
        initUI();
        initFocusView();

        // The confirm key has no position until it is laid out, so placing the starting frame is
        // posted to run after the view is attached.
        confirmItem.post(new Runnable() {

            @Override
            public void run() {
                mFocusView.setVisibility(View.VISIBLE);
                mFocusView.initStarPosition(confirmItem);
            }
        });
    }

    private void initUI() {
        // The column is WIDTH by HEIGHT and sits at the bottom-left, 30 and 65 base pixels in from
        // the edges.
        LinearLayout lay1 = new LinearLayout(context);
        lay1.setOrientation(LinearLayout.VERTICAL);
        lay1.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lay1LpParams = new FrameLayout.LayoutParams(WIDTH, HEIGHT);
        lay1LpParams.leftMargin = (int) (30 / resolution);
        lay1LpParams.bottomMargin = (int) (65 / resolution);
        lay1LpParams.gravity = Gravity.BOTTOM;
        addView(lay1, lay1LpParams);

        btnStandby = new TextView(context);
        LinearLayout.LayoutParams btnStndbyLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (38 / resolution));
        btnStandby.setBackgroundResource(R.drawable.simulation_standby_unsel);
        btnStandby.setId(STANDBY_ID);
        RelativeLayout centerLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams centerLp = new LinearLayout.LayoutParams(WIDTH, WIDTH);
        centerLayout.setBackgroundResource(R.drawable.simulation_center_bg);
        LinearLayout bottomLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(WIDTH, (int) (38 / resolution));
        // With a weight sum of 2 and weight 1 each, the two volume buttons split the bar into
        // equal halves.
        bottomLayout.setWeightSum(2);

        lay1.addView(btnStandby, btnStndbyLp);
        lay1.addView(centerLayout, centerLp);
        lay1.addView(bottomLayout, bottomLp);

        volumeDown = new Button(context);
        volumeDown.setId(VOLUME_DOWN_ID);
        volumeDown.setBackgroundResource(R.drawable.simulation_volume_down_unsel);
        volumeUp = new Button(context);
        volumeUp.setId(VOLUME_UP_ID);
        volumeUp.setBackgroundResource(R.drawable.simulation_volume_up_unsel);
        LinearLayout.LayoutParams volumeDown_Lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams volumeUp_Lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        volumeDown_Lp.weight = 1.0f;
        volumeUp_Lp.weight = 1.0f;
        bottomLayout.addView(volumeDown, volumeDown_Lp);
        bottomLayout.addView(volumeUp, volumeUp_Lp);

        LinearLayout rowLayout_1 = newRow_1();
        LinearLayout rowLayout_2 = newRow_2();
        LinearLayout rowLayout_3 = newRow_3();

        // Row ids let the RelativeLayout rules below refer to rows 1 and 2; they lie outside
        // 0..11, so a lookup of a key index cannot return a row.
        rowLayout_1.setId(100);
        rowLayout_2.setId(200);
        rowLayout_3.setId(300);
        RelativeLayout.LayoutParams row1_Lp = new RelativeLayout.LayoutParams(WIDTH, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams row2_Lp = new RelativeLayout.LayoutParams(WIDTH, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams row3_Lp = new RelativeLayout.LayoutParams(WIDTH, LayoutParams.WRAP_CONTENT);

        // Row 1 is inset 26 base pixels from the square's top-left; rows 2 and 3 align their left
        // edge to row 1 and stack below the row before, with MARGIN_UP_DOWN between them.
        row1_Lp.setMargins((int) (26 / resolution), (int) (26 / resolution), 0, 0);
        row2_Lp.addRule(RelativeLayout.ALIGN_LEFT, 100);
        row2_Lp.addRule(RelativeLayout.BELOW, 100);
        row2_Lp.setMargins(0, MARGIN_UP_DOWN, 0, 0);
        row3_Lp.addRule(RelativeLayout.ALIGN_LEFT, 100);
        row3_Lp.addRule(RelativeLayout.BELOW, 200);
        row3_Lp.setMargins(0, MARGIN_UP_DOWN, 0, 0);

        centerLayout.addView(rowLayout_1, row1_Lp);
        centerLayout.addView(rowLayout_2, row2_Lp);
        centerLayout.addView(rowLayout_3, row3_Lp);

    }

    private void initFocusView() {
        // Added with FrameLayout's default layout params; changePos later sets its margins and
        // size, and its cast to FrameLayout.LayoutParams holds because the frame is a child of
        // this FrameLayout.
        mFocusView = new MyFocusFrame(SkyContext.context, (this.shaderSize));
        mFocusView.setImgResourse(R.drawable.simulation_item_sel);
        addView(mFocusView);

        // The standby and volume frames are placed by fixed scaled margins rather than measured
        // from their keys, so changing the column's layout means updating these numbers too. They
        // do not animate and take no focus.
        standbyFocusFrame = new MyFocusFrame(SkyContext.context, (int) (32 / resolution));
        standbyFocusFrame.setFocusable(false);
        standbyFocusFrame.needAnimtion(false);
        standbyFocusFrame.setImgResourse(R.drawable.simulation_standby_sel);
        LayoutParams standbyFocusFrameParams = new LayoutParams((int) (246 / resolution),
                (int) (103 / resolution));
        standbyFocusFrame.setFocusableInTouchMode(false);
        standbyFocusFrameParams.leftMargin = UIUtils.getResolutionValue(4);
        standbyFocusFrameParams.topMargin = UIUtils.getResolutionValue(717);
        addView(standbyFocusFrame, standbyFocusFrameParams);

        volumeDownFocusFrame = new MyFocusFrame(SkyContext.context, (int) (28 / resolution));
        volumeDownFocusFrame.setFocusable(false);
        volumeDownFocusFrame.needAnimtion(false);
        volumeDownFocusFrame.setImgResourse(R.drawable.simulation_volume_down_sel);
        LayoutParams volumeDownFocusFrameParams = new LayoutParams((int) (151 / resolution),
                (int) (102 / resolution));
        volumeDownFocusFrame.setFocusableInTouchMode(false);
        volumeDownFocusFrameParams.leftMargin = UIUtils.getResolutionValue(4);
        volumeDownFocusFrameParams.topMargin = UIUtils.getResolutionValue(946);
        addView(volumeDownFocusFrame, volumeDownFocusFrameParams);

        volumeUpFocusFrame = new MyFocusFrame(SkyContext.context, (int) (28 / resolution));
        volumeUpFocusFrame.setFocusable(false);
        volumeUpFocusFrame.needAnimtion(false);
        volumeUpFocusFrame.setImgResourse(R.drawable.simulation_volume_up_sel);
        LayoutParams volumeUpFocusFrameParams = new LayoutParams((int) (151 / resolution),
                (int) (102 / resolution));
        volumeUpFocusFrame.setFocusableInTouchMode(false);
        volumeUpFocusFrameParams.leftMargin = UIUtils.getResolutionValue(100);
        volumeUpFocusFrameParams.topMargin = UIUtils.getResolutionValue(946);
        addView(volumeUpFocusFrame, volumeUpFocusFrameParams);
    }

    /**
     * Builds the top grid row home, up, signal; each key after the first gets MARGIN_LEFT_RIGHT on
     * its left. newRow_2 and newRow_3 follow the same pattern.
     */
    private LinearLayout newRow_1() {
        LinearLayout row1 = new LinearLayout(context);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        homeItem = new RoundItem(context, R.drawable.simulation_home, -1);
        upItem = new RoundItem(context, R.drawable.simulation_arrow_up, -1);
        signalItem = new RoundItem(context, R.drawable.simulation_signal, -1);
        homeItem.setId(HOME_ID);
        upItem.setId(UP_ID);
        signalItem.setId(SINGAL_ID);
        LinearLayout.LayoutParams upLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        upLp.leftMargin = MARGIN_LEFT_RIGHT;
        LinearLayout.LayoutParams signalLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        signalLp.leftMargin = MARGIN_LEFT_RIGHT;
        row1.addView(homeItem);
        row1.addView(upItem, upLp);
        row1.addView(signalItem, signalLp);
        return row1;
    }

    private LinearLayout newRow_2() {
        LinearLayout row2 = new LinearLayout(context);
        row2.setOrientation(LinearLayout.HORIZONTAL);
        leftItem = new RoundItem(context, R.drawable.simulation_arrow_left, -1);
        // bgId -1 makes RoundItem show the system OK string instead of an icon; this is the only
        // text key.
        confirmItem = new RoundItem(context, -1, android.R.string.ok);
        rightItem = new RoundItem(context, R.drawable.simulation_arrow_right, -1);
        leftItem.setId(LEFT_ID);
        confirmItem.setId(CONFIRM_ID);
        rightItem.setId(RIGHT_ID);
        LinearLayout.LayoutParams confrimLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confrimLp.leftMargin = MARGIN_LEFT_RIGHT;
        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.leftMargin = MARGIN_LEFT_RIGHT;
        row2.addView(leftItem);
        row2.addView(confirmItem, confrimLp);
        row2.addView(rightItem, rightLp);

        return row2;
    }

    private LinearLayout newRow_3() {
        LinearLayout row3 = new LinearLayout(context);
        row3.setOrientation(LinearLayout.HORIZONTAL);
        backItem = new RoundItem(context, R.drawable.simulation_back, -1);
        downItem = new RoundItem(context, R.drawable.simulation_arrow_down, -1);
        menuItem = new RoundItem(context, R.drawable.simulation_menu, -1);
        backItem.setId(BACK_ID);
        downItem.setId(DOWN_ID);
        menuItem.setId(MENU_ID);
        LinearLayout.LayoutParams downLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        downLp.leftMargin = MARGIN_LEFT_RIGHT;
        LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuLp.leftMargin = MARGIN_LEFT_RIGHT;
        row3.addView(backItem);
        row3.addView(downItem, downLp);
        row3.addView(menuItem, menuLp);
        return row3;
    }

    /**
     * Indices outside 0..11 are ignored. A key still shown pressed is restored first, then
     * preViewID is recorded before the lookup so that a later pressItem acts on this key.
     */
    public void moveFocus(int index) {
        SkyLogger.d(TAG, "moveFocus : " + index);
        if (index < STANDBY_ID || index > VOLUME_UP_ID)
            return;
        if (pressedHandler.hasMessages(0)) {
            pressedHandler.removeMessages(0);
            switchState();
        }
        preViewID = index;

        // The range check above guarantees a key with this id exists.
        fView = findViewById(index);
        fView.getLocationInWindow(location);
        SkyLogger.d(TAG, "key tip moveFocus，fView left,top：" + fView.getId() + " (" + location[0] + "," + location[1] + ")");

        SkyLogger.d(TAG, "-----mFocusView visible:" + mFocusView.getVisibility());

        // changePos runs for every index, but for standby and volume it sets the shared frame's
        // size to 0; showFocusView then hides that frame and shows the fixed one for the key.
        changePos(fView, index);
        showFocusView(index);
    }

    /**
     * Window coordinates are used directly as margins inside this FrameLayout, which assumes this
     * view's top-left is at the window origin. Example with shaderSize 30: a 60×60 key at (100,
     * 600) gives margins (70, 570) and a 120×120 frame.
     */
    private void changePos(View v, int index) {
        v.getLocationInWindow(location);

        int desLeft = location[0] - shaderSize;
        int desTop = location[1] - shaderSize;
        int desWidth = 0;
        int desHeight = 0;
        if (index >= HOME_ID && index <= MENU_ID) {
            desWidth = v.getWidth() + shaderSize * 2;
            desHeight = v.getHeight() + shaderSize * 2;
        }
        FrameLayout.LayoutParams frame_p = (FrameLayout.LayoutParams) mFocusView.getLayoutParams();
        frame_p.leftMargin = desLeft;
        frame_p.topMargin = desTop;
        frame_p.width = desWidth;
        frame_p.height = desHeight;
        mFocusView.setLayoutParams(frame_p);
    }

    public void pressItem() {
        SkyLogger.d(TAG, "key tip pressItem");
        hideFocusView();
        // All four frames are hidden first, so only the pressed image marks the key until
        // switchState runs.
        if (preViewID >= HOME_ID && preViewID <= MENU_ID) {
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_round_pressed);
        } else if (preViewID == VOLUME_DOWN_ID) {
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_volume_down_pressed);
        } else if (preViewID == VOLUME_UP_ID) {
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_volume_up_pressed);
        } else if (preViewID == STANDBY_ID) {
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_standby_pressed);
        }
        // Removing any pending message before posting means repeated presses restore the key once,
        // 300 ms after the last press.
        if (pressedHandler.hasMessages(0))
            pressedHandler.removeMessages(0);
        pressedHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Undoes pressItem for preViewID: puts back the unselected image and shows that key's frame
     * again. The other frames stay as hideFocusView left them.
     */
    private void switchState() {
        if (preViewID >= HOME_ID && preViewID <= MENU_ID) {
            mFocusView.setVisibility(View.VISIBLE);
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_round_unsel);
        } else if (preViewID == VOLUME_DOWN_ID) {
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_volume_down_unsel);
            volumeDownFocusFrame.setVisibility(View.VISIBLE);
        } else if (preViewID == VOLUME_UP_ID) {
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_volume_up_unsel);
            volumeUpFocusFrame.setVisibility(View.VISIBLE);
        } else if (preViewID == STANDBY_ID) {
            findViewById(preViewID).setBackgroundResource(R.drawable.simulation_standby_unsel);
            standbyFocusFrame.setVisibility(View.VISIBLE);
        }
    }

    private void hideFocusView() {
        mFocusView.setVisibility(View.INVISIBLE);
        standbyFocusFrame.setVisibility(View.INVISIBLE);
        volumeDownFocusFrame.setVisibility(View.INVISIBLE);
        volumeUpFocusFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows exactly one of the four frames for the index; an index outside 0..11 changes nothing.
     * It only toggles visibility, so the shared frame appears wherever changePos last put it.
     */
    public void showFocusView(int focusIndex) {
        if (focusIndex >= HOME_ID && focusIndex <= MENU_ID) {
            mFocusView.setVisibility(View.VISIBLE);
            standbyFocusFrame.setVisibility(View.INVISIBLE);
            volumeDownFocusFrame.setVisibility(View.INVISIBLE);
            volumeUpFocusFrame.setVisibility(View.INVISIBLE);
        } else if (focusIndex == STANDBY_ID) {
            mFocusView.setVisibility(View.INVISIBLE);
            standbyFocusFrame.setVisibility(View.VISIBLE);
            volumeDownFocusFrame.setVisibility(View.INVISIBLE);
            volumeUpFocusFrame.setVisibility(View.INVISIBLE);
        } else if (focusIndex == VOLUME_DOWN_ID) {
            mFocusView.setVisibility(View.INVISIBLE);
            standbyFocusFrame.setVisibility(View.INVISIBLE);
            volumeDownFocusFrame.setVisibility(View.VISIBLE);
            volumeUpFocusFrame.setVisibility(View.INVISIBLE);
        } else if (focusIndex == VOLUME_UP_ID) {
            mFocusView.setVisibility(View.INVISIBLE);
            standbyFocusFrame.setVisibility(View.INVISIBLE);
            volumeDownFocusFrame.setVisibility(View.INVISIBLE);
            volumeUpFocusFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A round key: a circle background with either an icon (bgId) or a text label (txtId), chosen
     * by whether bgId is -1.
     */
    class RoundItem extends LinearLayout {
        private Context context;

        private int bgId, txtId;

        public RoundItem(Context context, int bgId, int txtId) {
            super(context);
            this.context = context;
            this.bgId = bgId;
            this.txtId = txtId;
            init();
        }

        private void init() {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // This same image is what switchState restores after a press.
            setBackgroundResource(R.drawable.simulation_round_unsel);
            setLayoutParams(lp);
            setGravity(Gravity.CENTER);
            if (bgId != -1) {
                ImageView img = new ImageView(context);
                img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                img.setBackgroundResource(bgId);
                addView(img);
            } else {
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The size is cut to an int before setTextSize; with dpidiv 1.5, 16/1.5 = 10.67
                // becomes 10.
                tv.setTextSize((int) (16 / dpidiv));
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setText(txtId);
                addView(tv, tvParams);
            }
        }
    }
}
