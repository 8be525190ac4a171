/*
 * Shows a volume overlay at the right edge of the screen as a system-alert window. VolumeDialog
 * hosts a VolumeView that draws the level as a number, a vertical ProgressView bar and a speaker
 * icon. Callers push state in through update() and setMute(). Key presses on the focused view
 * change the level locally and report it through IVolumeDialog.onVolumeUIChanged, throttled while
 * keys repeat. Each show, update, mute change and handled volume key restarts a 3000 ms auto-close
 * timer, held as message 2 on slowCmdHandler, and dismiss() clears it.
 */
package com.elraro.uiservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.system.R;

public class VolumeDialog extends BaseDialog {
    private IVolumeDialog listener;
    SeekBar seekbar;
    TextView volumeTv;
    private VolumeView volumeView;

    /**
     * The handler is tied to the looper of the thread that builds the dialog. Message code 2 is
     * the auto-close timer; other codes do nothing.
     */
    private Handler slowCmdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public VolumeDialog(Context context) {
        super(context);
        getWindow().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The system-alert type lets the overlay appear over whatever is on screen without an
        // activity.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        //设置window Gravity
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.RIGHT;
        // With right gravity, x counts inward from the right edge, so the overlay sits 50 scaled
        // px away from it.
        lp.x = UIUtils.getResolutionValue(50);
        getWindow().setAttributes(lp);

        // VolumeView reads the cached divisors when it is built, and BaseDialog's constructor
        // refreshed them just before.
        volumeView = new VolumeView(context);
        setContentView(volumeView);
    }

    public void setIVolumeDialog(IVolumeDialog lis) {
        this.listener = lis;
    }

    /**
     * Pushes outside volume state into the view without calling the listener back, then restarts
     * the timer.
     */
    public void update(int max, int min, int current, boolean isBluetooth) {
        SkyLogger.d("SUS", "VolumeDialog update max=" + max + ", min=" + min + ", current=" + current + ", isBluetooth=" + isBluetooth);
        volumeView.update(max, min, current, isBluetooth);
        dismissAfter(3000);
    }

    @Override
    public void show() {
        // Repeated show() calls don't reshow the dialog, but they still refocus the view so its
        // key listener gets keys, and they restart the timer.
        if (!isShowing()) {
            super.show();
        }
        volumeView.requestFocus();
        dismissAfter(3000);
    }

    @Override
    public void dismiss() {
        // Removing the pending timer message keeps it from calling dismiss() again later.
        if (null != slowCmdHandler && slowCmdHandler.hasMessages(2)) {
            slowCmdHandler.removeMessages(2);
        }
        super.dismiss();
    }

    public void setMute(boolean isMute, boolean isBluetooth) {
        SkyLogger.d("SUS", "VolumeDialog setMute: "+isMute);
        volumeView.updateMute(isMute, isBluetooth);
        dismissAfter(3000);
    }

    /**
     * True only when the USB-audio system property is exactly "1"; a missing property reads as
     * false.
     */
    private boolean isUsbAudio() {
        boolean ret = false;
        String val = SkySystemProperties.getProperty("coocaa.usb_audio");
        ret = (val != null && val.equals("1"));
        SkyLogger.d("SUS", "usb_audio = " + ret);
        return ret;
    }

    // 重新计时，timer毫秒后关闭对话框
    public void dismissAfter(int timer) {
        if (!slowCmdHandler.hasMessages(2)) {
            Message msg = slowCmdHandler.obtainMessage();
            msg.what = 2;
            slowCmdHandler.sendMessageDelayed(msg, timer);
        } else {
            slowCmdHandler.removeMessages(2);
            Message msg = slowCmdHandler.obtainMessage();
            msg.what = 2;
            slowCmdHandler.sendMessageDelayed(msg, timer);
        }
    }

    /**
     * Receives from the view the level chosen with keys, and mute changes.
     */
    public interface IVolumeDialog {
        public void onVolumeUIChanged(int max, int min, int current);

        public void onMuteChanged(boolean isMute);
    }

    /**
     * Content view that holds the level state (max, min, current, isMute, isBluetooth) and handles
     * keys; the dialog only forwards calls into it.
     */
    class VolumeView extends LinearLayout {
        /**
         * The divisors are read once when the view is built, so later changes in UIUtils don't
         * resize it.
         */
        private float div = UIUtils.getResolutionDiv(), dpi = UIUtils.getDpiDiv();
        private ProgressView pView;
        private Context mcontext;
        LinearLayout mLayout;
        private ImageView volIcon;
        private TextView curVol;
        /**
         * The range defaults to 0..100 until update() supplies the real one.
         */
        private int max = 100;
        int min = 0;
        int current;

        private boolean isMute;
        private boolean isBluetooth;

        public VolumeView(Context ctx) {
            super(ctx);
            setFocusable(true);
            mcontext = ctx;
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setFocusable(true);
            setFocusableInTouchMode(true);
            // Keys arrive only while this view has focus, which VolumeDialog.show() requests.
            setOnKeyListener(pvListener);

            mLayout = new LinearLayout(ctx);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            mLayout.setBackgroundResource(R.drawable.vol);
            // The panel is 100 by 527 design px, scaled by the resolution divisor.
            mLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    UIUtils.getResolutionValue(100), UIUtils.getResolutionValue(527)));
            mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mLayout);

            //动态添加一个TextView用于显示当前音量值
            curVol = new TextView(mcontext);
            LinearLayout.LayoutParams curParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Margins of 29 design px become 19 px at divisor 1.5.
            curParams.topMargin = (int) (29 / div);
            curParams.bottomMargin = (int) (29 / div);
            curVol.setLayoutParams(curParams);
            // Text size is in sp: 36 / 1.5 gives 24 at width 1280 and density 1.
            curVol.setTextSize((int) (36 / dpi));
            curVol.setTextColor(mcontext.getResources().getColor(R.color.volume_text_white));
            curVol.setGravity(Gravity.CENTER);
            curVol.setText("" + current);
            mLayout.addView(curVol);
            // 添加音量条
            pView = new ProgressView(mcontext);
            // The bar is 11 by 315 design px before scaling.
            RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams((int) (11 / div),
                    (int) (315 / div));
            pView.setLayoutParams(pParams);
            mLayout.addView(pView);
            //动态添加小喇叭图标
            volIcon = new ImageView(mcontext);
            volIcon.setBackgroundResource(R.drawable.vol_icon);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    (int) (36 / div), (int) (36 / div));
            iconParams.topMargin = (int) (29 / div);
            iconParams.bottomMargin = (int) (29 / div);
            volIcon.setLayoutParams(iconParams);
            mLayout.addView(volIcon);
        }

        /**
         * setMaxCount must run before initVolumeData so that setCurrentCount clamps against the
         * new maximum. The mute flag and icon stay as they were.
         */
        public void update(int max, int min, int current, boolean isBluetooth) {
            this.max = max;
            this.min = min;
            this.current = current;
            this.isBluetooth = isBluetooth;
            pView.setMaxCount(max);
            initVolumeData(current);
        }

        /**
         * Changes only the mute flag and icon; the bar and number keep showing the level. The
         * Bluetooth flag picks the blue icon set and is kept for later key presses.
         */
        public void updateMute(boolean isMute, boolean isBluetooth){
            SkyLogger.d("SUS", "updateMute-->" + isMute +"##isBluetooth-->"+isBluetooth);
            this.isBluetooth = isBluetooth;
            if (isMute) {
                this.isMute = true;
                if (isBluetooth){
                    volIcon.setBackgroundResource(R.drawable.vol_blue_mute);
                }else{
                    volIcon.setBackgroundResource(R.drawable.vol_mute_icon);
                }
            } else {
                this.isMute = false;
                if (isBluetooth){
                    volIcon.setBackgroundResource(R.drawable.vol_blue);
                }else{
                    volIcon.setBackgroundResource(R.drawable.vol_icon);
                }
            }
        }

        /**
         * Passes a mute state to the listener if one is set; the view itself doesn't change.
         */
        public void setMuteData(boolean isMute) {
            if (VolumeDialog.this.listener != null) {
                VolumeDialog.this.listener.onMuteChanged(isMute);
            }
        }

        /**
         * Redraws the bar and number without a listener callback and without touching the icon.
         */
        public void initVolumeData(int current) {
            this.current = current;
            pView.setCurrentCount(current);
            curVol.setText("" + current);
        }



        /**
         * Reaching min forces the mute icon and flag. Above min, the normal icon comes back only
         * when not muted, so a mute set through updateMute stays shown while the level moves. The
         * listener then gets the full range and the level.
         */
        public void setVolumeData(int current, boolean isBluetooth) {
            this.current = current;
            SkyLogger.d("SUS", "setVolumeData--->" + current + "isMute-->"+isMute+"#isBluetooth-->"+isBluetooth);
            if (current == min) {
                if (isBluetooth){
                    volIcon.setBackgroundResource(R.drawable.vol_blue_mute);
                }else {
                    volIcon.setBackgroundResource(R.drawable.vol_mute_icon);
                }
                isMute = true;
            } else if (!isMute) {
                if (isBluetooth){
                    volIcon.setBackgroundResource(R.drawable.vol_blue);
                }else{
                    volIcon.setBackgroundResource(R.drawable.vol_icon);
                }
            }
            if (VolumeDialog.this.listener != null) {
                VolumeDialog.this.listener.onVolumeUIChanged(max, min, current);
            }
        }

        // 连续按键时限制音量下发的频率
        private long curTime;
        private long lastTime;
        /**
         * Presses closer together than 200 ms count as one burst.
         */
        private long KEY_DELAY_MILLSECOND = 200;
        /**
         * Within a burst the listener hears only every sixth press. After a report keycount is 1;
         * the next five fast presses raise it to 6 without reporting, and the sixth makes it 7 and
         * reports.
         */
        private long key_DELAY_COUNT = 6;
        private int keycount;
        private long interval;

        /**
         * Lowers the level by one, clamped at min, where it also sets the mute flag and icon. The
         * bar and number update on every press, while the listener call is throttled as above.
         */
        private void handleVolumeReduce() {
            --current;
            if (current <= min) {
                current = min;
                isMute = true;
                if (isBluetooth){
                    volIcon.setBackgroundResource(R.drawable.vol_blue_mute);
                }else {
                    volIcon.setBackgroundResource(R.drawable.vol_mute_icon);
                }
            }
            curTime = System.currentTimeMillis();
            // lastTime starts at 0, so the very first press always has a huge interval and reports
            // at once.
            interval = curTime - lastTime;
            pView.setCurrentCount(current);
            curVol.setText("" + current);

            if (interval > KEY_DELAY_MILLSECOND) {
                keycount = 1;
                SkyLogger.d("SUS", "do set volume for interval>" + KEY_DELAY_MILLSECOND + current);
                setVolumeData(current, isBluetooth);
            } else {
                keycount++;
                if (keycount > key_DELAY_COUNT) {
                    SkyLogger.d("SUS", "do set volume for interval<" + KEY_DELAY_MILLSECOND + current);
                    setVolumeData(current, isBluetooth);
                    keycount = 1;
                }
            }
            // Stamped on every press, so a steady run of fast presses stays one burst however long
            // it lasts.
            lastTime = System.currentTimeMillis();


        }

        /**
         * Raises the level by one, clamped at max. The mute flag clears unless USB audio is
         * active, and the icon switches back only when the flag is clear.
         */
        private void handleVolumeAdd() {
            ++current;
            SkyLogger.d("SUS",  "volume up, current++ =" + current + ", max=" + max);

            if(current > max){
                current = max;
            }
            // With USB audio the mute flag survives raising the level, so the mute icon stays.
            if (isMute && !isUsbAudio()){
                isMute = false;
            }

            if (isBluetooth){
                if (!isMute) {
                    volIcon.setBackgroundResource(R.drawable.vol_blue);
                }
            }else{
                if (!isMute){
                    volIcon.setBackgroundResource(R.drawable.vol_icon);
                }
            }

            curTime = System.currentTimeMillis();
            interval = curTime - lastTime;
            pView.setCurrentCount(current);
            curVol.setText("" + current);

            if (interval > KEY_DELAY_MILLSECOND) {
                keycount = 1;
                SkyLogger.d("SUS", "do set volume for interval>" + KEY_DELAY_MILLSECOND + current);
                setVolumeData(current, isBluetooth);
            } else {
                keycount++;
                if (keycount > key_DELAY_COUNT) {
                    SkyLogger.d("SUS", "do set volume for interval<" + KEY_DELAY_MILLSECOND + current);
                    keycount = 1;
                    setVolumeData(current, isBluetooth);
                }
            }
            lastTime = System.currentTimeMillis();
        }

        /**
         * Releasing any key except mute reports the current level, so the final level of a
         * throttled burst is reported on release, and every release is consumed. On key down, a
         * device named Smart_TV_Keypad changes volume with right and left and closes on up and
         * down; other devices do the reverse. Volume keys and the shoulder buttons change volume
         * on any device.
         */
        View.OnKeyListener pvListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    SkyLogger.d("SUS", "VolumeUI onKeyUp" + keyCode);
                    if (keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
                        setVolumeData(current, isBluetooth);
                        dismissAfter(3000);
                    }
                    return true;
                } else { // action == ACTION_DOWN
                    SkyLogger.d("SUS", "VolumeUI onKeyDown" + keyCode);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.getDevice().getName().equals("Smart_TV_Keypad")) {
                                dismiss();
                            } else {
                                handleVolumeAdd();
                                dismissAfter(3000);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_BUTTON_R1:
                        case KeyEvent.KEYCODE_BUTTON_R2:
                            handleVolumeAdd();
                            dismissAfter(3000);
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                        case KeyEvent.KEYCODE_BUTTON_L1:
                        case KeyEvent.KEYCODE_BUTTON_L2:
                            handleVolumeReduce();
                            dismissAfter(3000);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (event.getDevice().getName().equals("Smart_TV_Keypad")) {
                                handleVolumeAdd();
                                dismissAfter(3000);
                                return true;
                            } else {
                                dismiss();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (event.getDevice().getName().equals("Smart_TV_Keypad")) {
                                dismiss();
                            } else {
                                handleVolumeReduce();
                                dismissAfter(3000);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (event.getDevice().getName().equals("Smart_TV_Keypad")) {
                                handleVolumeReduce();
                                dismissAfter(3000);
                                return true;
                            } else {
                                dismiss();
                            }
                            break;
                        // Back closes the overlay but returns false, leaving the key unconsumed.
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            break;
                        // Mute is consumed with no change here, and its release is also skipped
                        // above.
                        case KeyEvent.KEYCODE_VOLUME_MUTE:
                            return true;
                        // Any other key closes the overlay and is passed on unconsumed.
                        default:
                            SkyLogger.d("SUS", "unhandle keyCode, dismiss()");
                            dismiss();
                            return false;
                    }
                }
                return false;
            }
        };

        /**
         * Vertical bar filled from the bottom in the ratio currentCount / maxCount. Both counts
         * carry a +2 offset, so any level above min shows a visible fill and the top level fills
         * the bar exactly.
         */
        class ProgressView extends View {

            //设置音量键显示的背景色
            private final int[] SECTION_COLORS = new int[5];
            private float maxCount;
            private float currentCount;
            /**
             * Set in onMeasure and read by onDraw.
             */
            private int mWidth, mHeight;
            private Paint mPaint;
            /**
             * Set only by the single-argument constructor, which is the one VolumeView uses;
             * initView and onDraw read it.
             */
            private Context mContext;

            public ProgressView(Context cnt) {
                super(cnt);
                mContext = cnt;
                initView(cnt);
            }

            public ProgressView(Context cnt, AttributeSet attrs) {
                super(cnt, attrs);
                initView(cnt);
            }

            public ProgressView(Context cnt, AttributeSet attrs, int defStyle) {
                super(cnt, attrs, defStyle);
                initView(cnt);
            }

            private void initView(Context context) {
                SECTION_COLORS[0] = mContext.getResources().getColor(R.color.vol_blue1);
                SECTION_COLORS[1] = mContext.getResources().getColor(R.color.vol_blue2);
            }

            @SuppressLint("DrawAllocation")
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // A fresh Paint on each draw also drops any shader that a previous frame set.
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                // The corner radius uses integer math: width 11 gives 11 * 2 / 3 = 7.
                int round = mWidth; //圆角的矩形半径，具体参考RectF的文档

                // draw background
                mPaint.setColor(Color.parseColor("#4Db1cbe9"));
                RectF rectBg = new RectF(0, 0, mWidth, mHeight);
                canvas.drawRoundRect(rectBg, round * 2 / 3, round * 2 / 3, mPaint);
                SkyLogger.d("SUS", "onDraw currentCount=" + currentCount + ", maxCount=" + maxCount);
                // Example: level 50 of 100 gives 52 / 102, about 0.51; at height 315 the fill
                // starts near y = 154.
                float section = currentCount / maxCount;
                mPaint.setColor(Color.RED);
                RectF rectProgressBg = new RectF(0, (int) (mHeight - mHeight * section), mWidth, mHeight);
                // A fill up to 20% is solid first blue. An exactly empty bar is transparent, so
                // only the track shows. Anything more gets a two-blue gradient.
                if (section <= 0.2f) {
                    if (section != 0) {
                        mPaint.setColor(SECTION_COLORS[0]);
                    } else {
                        mPaint.setColor(Color.TRANSPARENT);
                    }
                } else {
                    int[] grad_colors = new int[]{
                            mContext.getResources().getColor(R.color.vol_blue2),
                            mContext.getResources().getColor(R.color.vol_blue1),
                    };

                    //设置线性梯度
                    LinearGradient shader = new LinearGradient(3, 3, (mWidth - 1) * section, mHeight - 1,
                            grad_colors, null, Shader.TileMode.MIRROR);
                    mPaint.setShader(shader);
                }
                canvas.drawRoundRect(rectProgressBg, round * 2 / 3, round * 2 / 3, mPaint);
            }

            /**
             * Rounds half away from zero: 15 dp at density 1.5 gives 22.5 + 0.5, truncated to 23.
             */
            private int dipToPx(int dip) {
                float scale = getContext().getResources().getDisplayMetrics().density;
                return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
            }

            /**
             * 设置最大进度值
             */
            public void setMaxCount(int count) {
                // Uses the same +2 offset as setCurrentCount, so max 100 becomes 102 and a level
                // of 100 fills the bar.
                this.maxCount = count+2;
            }

            /**
             * 设置当前进度
             */
            public void setCurrentCount(int count) {
                SkyLogger.d("SUS", "setCurrentCount, uiCurrent=" + count);
                this.currentCount = count+2;

                // min is the enclosing view's field. A level equal to it drops the offset so the
                // bar empties: with min 0, level 0 gives 0 and a transparent fill, while level 1
                // gives 3 / 102.
                if(count == min){
                    this.currentCount = min;
                }

                // Levels above max are clamped to a full bar.
                this.currentCount = currentCount > maxCount ? maxCount : currentCount;
                SkyLogger.d("SUS", "setCurrentCount, setCurrent=" + this.currentCount);
                // invalidate() schedules onDraw with the new value.
                invalidate();
            }


            /**
             * 获取最大进度
             */
            public float getMaxCount() {
                return maxCount;
            }

            /**
             * 获取当前进度
             */
            public float getCurrentCount() {
                return currentCount;
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

                // Width follows the spec unless it is unspecified, in which case it is 0. Height
                // takes the spec only when it is EXACTLY, and otherwise a fixed 15 dp. Exact pixel
                // sizes in the layout params arrive as EXACTLY, so the bar keeps its 11 by 315
                // design px.
                if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
                    mWidth = widthSpecSize;
                } else {
                    mWidth = 0;
                }

                if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
                    mHeight = dipToPx(15);
                } else {
                    mHeight = heightSpecSize;
                }
                setMeasuredDimension(mWidth, mHeight);
            }
        }
    }
}
