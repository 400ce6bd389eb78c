/*
 * Edits the profile of the user named by Constants.USER_ID: six photo slots, text fields, an
 * industry spinner and a list of comments left by others. onCreate builds the views, fills the
 * slots from the local t_user_pic table and the fields from the UserManager cache, then, when
 * online, posts a user-info request through HttpPostTask with the handler and a request code from
 * 801–806. A tap on a slot opens a bottom action sheet; a held press on a filled slot lets
 * PhotoDragListener swap slots, write the new positions to t_user_pic and start one PicSwapThread
 * per photo. New pictures arrive through onActivityResult, pass through the crop screen, are
 * decoded and uploaded as base64. activePicView, position and the hasPic flags are shared by all
 * these paths, so the slot must be chosen before an image action runs.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Base64ImageUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.LogicUtils;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.RemoteImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the click listener it handles the back and OK buttons and the dimmed backdrop; the photo
 * slots use PhotoDragListener instead.
 */
public class SetupProfile2Activity extends Activity implements View.OnClickListener{

    /**
     * Byte sizes: kbSize is 1024, mbSize is 1024*1024 = 1048576, twoMbSize is 2*1048576 = 2097152.
     */
    private final int kbSize=1024;
    private final int mbSize=kbSize*kbSize;
    private final int twoMbSize=2*mbSize;
    /**
     * Static, so it is shared by every instance of this activity; showBottomDialogFor points it at
     * the tapped slot, and initPicViews leaves it at the slot of the last row it loads.
     */
    static RemoteImageView activePicView; //当前操作的View
    private static final int REQUEST_NONE = 101; // 无效请求标识
    /**
     * Sent with updatePicPosition's request; 806 (REQUEST_POSITION_SYNC) is a separate code.
     */
    public static final int REQUEST_POSITION = 805; // 移动图片位置标识


    /**
     * Request codes for the HttpPostTask calls: upload in uploadBitmap, delete in deletePic, user
     * info in loadUserData and reloadUserInfo, profile update in submitProfile.
     */
    static final int REQUEST_UPLOAD_PIC = 801; // 上传图片标识
    static final int REQUEST_DELETE_PIC = 802; // 删除图片标识
    static final int REQUEST_USER_INFO = 803; // 获取用户资料标识
    static final int REQUEST_UPDATE_USER = 804; // 更新用户资料标识


    /**
     * Activity-result codes in the 98xx range, kept apart from the 80x network codes;
     * onActivityResult dispatches on the camera, pick and both crop codes.
     */
    static final int REQUEST_CAMERA = 9801; // 从Camera获取图片请求码
    private static final int REQUEST_OTHER = 9901;
    private static final int REQUEST_CROP = 9802; // 裁剪图片的请求吗
    static final int REQUEST_PICK=9803;
    private static final int REQUEST_CROP_RESULT=9804;

    /**
     * Slot number 1–6 of activePicView, sent with uploadBitmap; showBottomDialogFor sets it and
     * updatePicPosition overwrites it with its first argument.
     */
    int position; // 图片位置


    /**
     * Filled in onCreate from the default display, in pixels.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Custom action for the crop screen: startCrop passes the source Uri under EXTRA_IMAGE_URI and
     * handleCropResult reads the result Uri under EXTRA_CROP_IMAGE_URI.
     */
    public static final java.lang.String ACTION_CROP = "android.intent.action.peng.CROP";
    public static final java.lang.String EXTRA_IMAGE_URI = "iamge_uri";
    public static final java.lang.String EXTRA_CROP_IMAGE_URI= "crop_image_uri";
    public static final int REQUEST_POSITION_SYNC = 806;

    /**
     * Start rectangles of the six slots in picContainer coordinates, index i for slot i+1; sized
     * in initPicViews, captured in beginDrag and left unchanged for the rest of the drag.
     */
    private int[] picLefts;
    private int[] picTops;
    private int[] picRights;
    private int[] picBottoms;
    /**
     * The one loading dialog in use; each new show replaces the reference, and onDestroy dismisses
     * the current one.
     */
    TipDialog loadingDialog;
    EditText descEdit,companyEdit,postEdit,schoolEdit;
    private TextView birthdayText;
    private TextView sexText;
    EditText nameEdit;
    /**
     * finishDrag sets syncing while position updates are out and counts them in pendingSyncs;
     * submitProfile checks syncing and sets submitPending instead of sending.
     */
    boolean syncing = false;
    int pendingSyncs = 0; // 未返回的图片位置请求数
    boolean submitPending = false; // 图片位置保存完毕后再提交
    private Spinner industrySpinner;
    /**
     * Text of the chosen industry, empty until loadUserData finds the saved industry in the list;
     * submitProfile sends it as the last field.
     */
    String industry="";
    private ArrayAdapter<String> adapter;


    private LinearLayout evaluationLayout,evaluationLayout2;
    private EvaluationLinearLayout evaluationRow;
    private CommentItemView commentView;
    UserManager userInfo;
    PengDatabaseHelper database;
    /**
     * Set by onBitmapReady when the target slot already held a photo and a delete was sent for it;
     * while true, onBitmapReady does not call uploadBitmap.
     */
    boolean replacing;
    /**
     * Receives HttpPostTask results for this activity; SetupProfile2Handler is built with this
     * activity.
     */
    Handler handler = new SetupProfile2Handler(this);

    /**
     * Touch handler for one slot; initPicViews gives each slot its own instance, so the fields
     * below are per slot and are dropped when initPicViews runs again.
     */
    class PhotoDragListener implements View.OnTouchListener {
        final SetupProfile2Activity activity = SetupProfile2Activity.this;

        View dragView;

        /**
         * touchOffsetX/Y are the finger's movement since the previous event, and dropPos is the
         * 1-based slot the dragged view now belongs to.
         */
        private int touchOffsetX, touchOffsetY, dropPos;

        /**
         * All -1 until beginDrag. original* is the rectangle the dragged view returns to on
         * release; each swap moves it to the slot just taken over.
         */
        private int dragWidth = -1, dragHeight = -1, halfWidth = -1,
                halfHeight = -1, originalLeft = -1, originalTop = -1,
                originalRight = -1, originalBottom = -1, offsetLeft = -1,
                offsetTop = -1, offsetRight = -1, offsetBottom = -1,
                posX = -1, posY = -1, originPic = -1, dropPic = -1;

        /**
         * UPDATE statements for this drag, cleared on each press and run together in finishDrag.
         */
        private List<String> sqlList = new ArrayList<String>();

        private PhotoDragListener() {
        }

        /**
         * Moves the view by the finger's last movement, keeps it inside picContainer, then swaps
         * it with any slot the finger is over.
         */
        private void moveDrag(View v) {
            try {
                // 阻止父类视图的处理方法
                v.getParent().requestDisallowInterceptTouchEvent(true);
                offsetLeft = v.getLeft() + touchOffsetX;
                offsetRight = offsetLeft + v.getWidth();
                offsetTop = v.getTop() + touchOffsetY;
                offsetBottom = offsetTop + v.getHeight();

                // Clamping keeps the view's size and pins one edge. Example: container 720 wide,
                // view 240, offsetLeft 500 gives right 740; the right-hand check then sets right
                // 720 and left 480.
                if (offsetLeft < 0) { // 向左
                    offsetLeft = 0;
                    offsetRight = v.getWidth();
                }

                if (offsetTop < 0) { // 向上
                    offsetTop = 0;
                    offsetBottom = v.getHeight();
                }

                if (offsetRight > picContainer.getWidth()) { // 向右
                    offsetRight = picContainer.getWidth();
                    offsetLeft = picContainer.getWidth() - v.getWidth();
                }

                if (offsetBottom > picContainer.getHeight()) { // 向下
                    offsetBottom = picContainer.getHeight();
                    offsetTop = picContainer.getHeight() - v.getHeight();
                }
                v.layout(offsetLeft, offsetTop, offsetRight, offsetBottom);
                v.postInvalidate();
                try {
                    // The 10 ms sleep runs on the thread that delivers touch events, so each move
                    // event is held that long.
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                // posX/posY are the finger position in picContainer's coordinates. When the
                // finger is inside a slot's start rectangle (captured in
                // beginDrag) that is not the dragged view, the two views trade places.
                for (int i = 0; i < picViews.length; i++) {
                    // Strict comparisons: a finger exactly on a slot's edge is not inside it.
                    if (picLefts[i] < posX && posX < picRights[i]
                            && picTops[i] < posY && posY < picBottoms[i]) {

                        if (v != picViews[i]) {
                            // The slot under the finger moves into the dragged view's current
                            // home, and that slot's start rectangle becomes the new home, so on
                            // release the dragged view lands there.
                            picViews[i].layout(originalLeft, originalTop,
                                    originalRight, originalBottom);
                            picViews[i].postInvalidate();
                            originalLeft = picLefts[i];
                            originalRight = picRights[i];
                            originalTop = picTops[i];
                            originalBottom = picBottoms[i];

                            // Example: dragging slot 2 onto slot 5 queues the dragged photo at
                            // position 5 and, if slot 5 holds a tagged photo, that photo at
                            // position 2; a slot's tag is its photo id.
                            String id = v.getTag().toString();
                            String orderSql = "update t_user_pic set position='" + (i + 1)
                                    + "' where user_id='" + Constants.USER_ID
                                    + "' and id='" + id + "'";
                            sqlList.add(orderSql);

                            if (picViews[i].getTag() != null) {
                                String orderSql2 = "update t_user_pic set position='"
                                        + dropPos
                                        + "' where user_id='"
                                        + Constants.USER_ID
                                        + "' and id='"
                                        + picViews[i].getTag().toString()
                                        + "'";
                                sqlList.add(orderSql2);
                            }

                            // picViews is kept in slot order, so later checks in the same drag
                            // compare against the new arrangement while picLefts and the other
                            // arrays still hold the start rectangles.
                            picViews[dropPos - 1] = picViews[i];
                            picViews[i] = (ImageView) v;
                            dropPos = i + 1;
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Records every slot's rectangle, disables the other slots so they ignore touches, and
         * notes the dragged slot in dropPos. The dragged view is then laid out at half size,
         * centred in its slot: a 240-pixel view at left 480 is placed from 540 to 660.
         */
        final void beginDrag(View v) {
            try {
                for (int i = 0; i < picLefts.length; i++) {
                    picLefts[i] = picViews[i].getLeft();
                    picRights[i] = picViews[i].getRight();
                    picTops[i] = picViews[i].getTop();
                    picBottoms[i] = picViews[i].getBottom();
                    if (v != picViews[i]) {
                        picViews[i].setEnabled(false);
                    } else {
                        dropPos =i+1;
                    }
                }

                dragWidth = v.getWidth();
                dragHeight = v.getHeight();
                halfWidth = dragWidth / 2;
                halfHeight = dragHeight / 2;
                originalLeft = v.getLeft();
                originalRight = originalLeft + dragWidth;
                originalTop = v.getTop();
                originalBottom = originalTop + dragHeight;

                offsetLeft = v.getLeft() + halfWidth / 2;
                offsetRight = offsetLeft + dragWidth/2;
                offsetTop = v.getTop() + halfHeight / 2;
                offsetBottom = offsetTop + dragHeight/2;

                v.layout(offsetLeft, offsetTop, offsetRight, offsetBottom);
                v.postInvalidate();
                for (int i = 0; i < picViews.length; i++) {
                    if (v != picViews[i]) {
                        picViews[i].setEnabled(false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Puts the dragged view into its home rectangle, runs the queued statements, then reads
         * every photo row back in position order and starts one PicSwapThread per row, moved or
         * not. Example: with four photos, four threads start, pendingSyncs grows by 4 and syncing
         * is set.
         */
        private void finishDrag(View v) {
            try {

                v.layout(originalLeft, originalTop, originalRight,
                        originalBottom);
                v.postInvalidate();
                for (String sql : sqlList) {
                    Log.i("info", sql);
                }

                database.executeStatements(sqlList);

                // id<>'0' leaves out rows whose id is '0', the same filter initPicViews uses.
                String sql = "select id,position from t_user_pic where user_id='" + Constants.USER_ID+ "' and id<>'0' order by position asc";
                List<HashMap<String, String>> maps = database.queryForMaps( sql);

                if (maps != null && maps.size() > 0) {
                    syncing = true;
                    pendingSyncs += maps.size();
                    for (int i = 0; i < maps.size(); i++) {
                        String pic_id = maps.get(i).get("id");
                        String position = maps.get(i).get("position");
                        Log.i("info", "position:" + position + " ; pic_id:"	+ pic_id);
                        startPicSwap(pic_id, position);
                    }
                }
                // The slots are read again from t_user_pic, so each shows the photo of its position.
                initPicViews();
                // Re-enables the slots that beginDrag disabled.
                for (int i = 0; i < picViews.length; i++) {
                    picViews[i].setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * holdTicks is reset on every press; tapPending and canDrag decide what the release does.
         */
        int holdTicks = 0;
        boolean tapPending = false;
        boolean canDrag = false;

        Handler handler = new DragLongPressHandler(this);
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Bringing the view to the front keeps the dragged picture drawn above its neighbours
            // while it moves. It is done once, on the press: each call requests a relayout, which
            // puts the pictures moved by hand back at their slots.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                picContainer.bringChildToFront(v); // 将拖动的View放到最上层
            }
            final int action = event.getAction();
            // Raw coordinates are screen-relative; less picContainer's place on the screen they
            // match its layout coordinates.
            int[] origin = new int[2];
            picContainer.getLocationOnScreen(origin);
            // The offset is taken before posX is updated, so it is the movement since the last
            // event. With posX 100 and the finger now at 112 in container terms, touchOffsetX is
            // 12 and posX becomes 112.
            touchOffsetX = (int) event.getRawX() - origin[0] - posX;
            touchOffsetY = (int) event.getRawY() - origin[1] - posY;
            posX = (int) event.getRawX() - origin[0];
            posY = (int) event.getRawY() - origin[1];


            switch (action) {
                case MotionEvent.ACTION_DOWN :
                    // Every new press clears the queued SQL and resets state. tapPending stays true
                    // for a plain tap, which opens the bottom dialog on release, unless
                    // DragTimerThread changes it.
                    sqlList.clear();
                    tapPending = true;
                    holdTicks = 0;
                    originPic = -1;
                    dropPic = -1;

                    dragView = v;

                    // Only a slot holding a photo can be dragged; a press on an empty slot can
                    // still end as a tap.
                    if(v == picView1){
                        canDrag = hasPic1;
                    }else if(v == picView2){
                        canDrag = hasPic2;
                    }else if(v == picView3){
                        canDrag = hasPic3;
                    } else if(v == picView4){
                        canDrag = hasPic4;
                    } else if(v == picView5){
                        canDrag = hasPic5;
                    }else if(v == picView6){
                        canDrag = hasPic6;
                    }

                    if(canDrag){
                        // Each press on a filled slot sets a new ScrollTouchListener on the scroll
                        // view and starts a new DragTimerThread bound to this listener.
                        scrollView.setOnTouchListener(new ScrollTouchListener(this));
                        new DragTimerThread(this).start();
                    }

                    break;

                // Once the hold has started the drag, each move drags the view.
                case MotionEvent.ACTION_MOVE:
                    if (!tapPending && canDrag) {
                        moveDrag(v);
                    }
                    break;

                // A release after a tap opens the action sheet for this slot; after a drag on a
                // filled slot it commits the drag.
                case MotionEvent.ACTION_UP:
                    if(tapPending){
                        tapPending = false;
                        SetupProfile2Activity.this.showBottomDialogFor(v);
                    }else if (canDrag) {
                        finishDrag(v);
                    }
                    break;
                // On cancel, a press still marked as a tap is simply dropped. Anything else is
                // finished as a drag, even when canDrag is false.
                case MotionEvent.ACTION_CANCEL:
                    if (tapPending) {
                        tapPending = false;
                    } else {
                        finishDrag(v);
                    }
                    break;
            }
            return true;
        }
    }


    /**
     * Runs SetupProfile2DeleteTagsTask on a new background thread, so the caller returns at once.
     */
    final void deletePushTags() {
        new Thread(new SetupProfile2DeleteTagsTask(this)).start();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the login screen in a new task.
     */
    protected void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Dismissing here keeps a loading dialog from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_profile);
        // context is set first because initViews and loadUserData use it, and database must be
        // ready before initViews, whose initPicViews queries t_user_pic.
        context = this;
        // Any exception in setup is only logged, which can leave the later steps undone.
        try {
            userInfo = UserManager.getInstance();
            database = PengDatabaseHelper.getInstance(context);
            PengApplication.getInstance().addActivity(this);
            initViews();
            bindClickListeners();
            loadUserData();
            // Camera output target: a file named by the current time in milliseconds under the
            // dated icon_head folder; cropCameraImage and loadCapturedImage read it.
            imageUri = Uri.parse("file:///"+ LogicUtils.getCurrrenDateDir("icon_head") + System.currentTimeMillis()+".jpg");
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Context context;

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so a value fits in a quoted SQL literal: O'Neil becomes
        // O''Neil; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Parses a reply of the form {"result": "...", "data": "..."}, both fields being JSON held in
     * strings. The resultCode from result is returned; data is an array whose first element's tags
     * string lists comments. New comments are inserted into t_user_comment, then every stored
     * comment for the user is shown, both in paired rows in evaluationLayout and as single items
     * in evaluationLayout2. Returns null when the envelope cannot be parsed.
     */
    protected String handleCommentResponse(String result) {
        String code = null;
        try {
            JSONObject json1 = new JSONObject(result);
            String resultString = json1.getString("result");
            String dataString = json1.getString("data");

            JSONObject json = new JSONObject(resultString);
            code = json.getString("resultCode");//获取执行结果

            // 保存到本地
            try {
                JSONArray array = new JSONArray(dataString);
                if (array != null) {
                    // An empty data array returns null here, dropping the resultCode already read.
                    if (array.length() == 0)
                        return null;
                    JSONObject obj = null;
                    String tagsString = array.getJSONObject(0).getString("tags");
                    JSONArray tagsArray = new JSONArray(tagsString);
                    // One slot per tag; slots for comments already stored stay null.
                    String[] commentSqls = new String[tagsArray.length()];
                    for (int i = 0; i < tagsArray.length(); i++) {
                        obj = tagsArray.getJSONObject(i);
                        String author = obj.getString("author");
                        String commentString = obj.getString("tag");
                        String commentId = obj.getString("id");
                        String time = obj.getString("time"); // 时间戳

                        // A comment counts as stored when a row with the same time exists for this
                        // user; the comment id is not checked.
                        String sql = "select * from t_user_comment where time='"
                                + escapeSql(time) + "' and user_id='" + Constants.USER_ID
                                + "'";
                        List<HashMap<String, String>> list = database.queryForMaps(sql);

                        if (list.size() <= 0) {
                            String commentSql = "insert into t_user_comment(id,user_id,comment,time,author) values('"
                                    + escapeSql(commentId)
                                    + "','"
                                    + Constants.USER_ID
                                    + "','"
                                    + escapeSql(commentString)
                                    + "','"
                                    + escapeSql(time)
                                    + "','"
                                    + escapeSql(author)
                                    + "')";
                            commentSqls[i] = commentSql;
                        }
                    }
                    database.executeStatements(commentSqls);


                    // Reads back all stored comments, old and new, and appends a view for each to
                    // whatever the layouts already hold.
                    String fetchSql = "select * from t_user_comment where user_id ="+ Constants.USER_ID;
                    List<HashMap<String, String>> dataList = database.queryForMaps(fetchSql);
                    for (int i = 0; i < dataList.size(); i++) {
                        String commentText = dataList.get(i).get("comment");
                        String authorName = dataList.get(i).get("author");
                        String id = dataList.get(i).get("id");
                        // Comments go two per row. Example with three comments A, B, C: i=0 starts
                        // a row with A, i=1 adds B and attaches the row, i=2 starts a row with C
                        // and attaches it because it is the last.
                        if (i%2 == 0) {
                            evaluationRow = new EvaluationLinearLayout(
                                    context);
                            // Integer.parseInt needs a numeric id; a non-numeric one throws to the
                            // inner catch and the remaining comments are not shown.
                            evaluationRow.addTextView(commentText, Integer.parseInt(id));
                            if(i==dataList.size()-1){
                                evaluationLayout.addView(evaluationRow);
                            }

                        } else {
                            evaluationRow.addTextView(commentText, Integer.parseInt(id));
                            evaluationLayout.addView(evaluationRow);
                        }
                        // Each comment also gets its own item in evaluationLayout2.
                        commentView = new CommentItemView(context, "'"+ authorName + "' 评价  '" + commentText+ "'",id);
                        evaluationLayout2.addView(commentView);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
    /**
     * Same envelope as handleCommentResponse; the data part describes the uploaded photo and is
     * saved by savePicRecord before the resultCode is returned.
     */
    protected String handleSaveResponse(String result) {
        String code = null;
        try {
            JSONObject json1 = new JSONObject(result);
            String resultString = json1.getString("result");
            String dataString = json1.getString("data");
            JSONObject json = new JSONObject(resultString);
            code = json.getString("resultCode");

            savePicRecord(dataString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Stores the first element of data, the server's record for the uploaded photo. If the user
     * already has a row at that position, its local file is deleted and the row takes the new id,
     * URL and the activity's picPath; otherwise a new row is inserted. A JSONException is logged
     * and nothing is written.
     */
    private void savePicRecord(String dataString) {
        try {

            JSONArray array = new JSONArray(dataString);

            JSONObject obj = array.getJSONObject(0);
            String id = obj.getString("id");
            String picUrl = obj.getString("img_url");
            String position = obj.getString("position");
            String userId = obj.getString("user_id");


            String sql = "select * from t_user_pic where user_id = '"+ Constants.USER_ID+ "' and position='" + escapeSql(position) + "'";
            List<HashMap<String, String>> maps = database.queryForMaps(sql);

            String bsql = null;
            if (maps.size() > 0) {
                String oPath = maps.get(0).get("pic_path");
                File file = new File(oPath);
                if (file.exists()) {
                    file.delete();
                }
                bsql = "update t_user_pic set  id='"+ escapeSql(id) + "', pic_url='"+ escapeSql(picUrl) + "', pic_path='" + escapeSql(picPath) + "'  where position='"
                        + escapeSql(position) + "' and user_id='" + escapeSql(userId) + "'";
            } else {
                bsql = "insert into t_user_pic(id,user_id,position,pic_url,pic_path)  values('"
                        + escapeSql(id)
                        + "','"
                        + escapeSql(userId)
                        + "','"
                        + escapeSql(position)
                        + "','"
                        + escapeSql(picUrl) + "','" + escapeSql(picPath) + "')";
            }

            database.execute(bsql);
            // The id tag lets the drag code build its UPDATE statements for this slot.
            activePicView.setTag(id); // 拖动时按tag(相片id)更新位置
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both comment layouts, then requests user info again with token, req_token and the
     * user id; unlike loadUserData it does no network check and shows no loading dialog.
     */
    public void reloadUserInfo() {
        evaluationLayout.removeAllViews();
        evaluationLayout2.removeAllViews();
        String param = Constants.TOKEN + "," + Constants.RETOKEN + ","
                + Constants.USER_ID;
        new HttpPostTask(context, handler, REQUEST_USER_INFO, 1)
                .execute("token,req_token,id", param,
                        Constants.URL_GET_USERINFO);
    }


    /**
     * Rows last read by initPicViews.
     */
    List<HashMap<String, String>> picList;
    private RelativeLayout topBar;

    /**
     * The slot and position of the last delete sent by deletePic.
     */
    RemoteImageView pendingPicView;
    int pendingPosition;

    /**
     * Resets all six has-photo flags, gives each slot a fresh PhotoDragListener and the
     * placeholder image, sizes the grid from the display width, then loads each stored photo into
     * the slot its position names. It runs at startup and again after each drag.
     */
    private void initPicViews() {

        hasPic1 = false;
        hasPic2 = false;
        hasPic3 = false;
        hasPic4 = false;
        hasPic5 = false;
        hasPic6 = false;

        picView1 = (RemoteImageView) findViewById(R.id.setup_profile_pic_1);
        picView2 = (RemoteImageView) findViewById(R.id.setup_profile_pic_2);
        picView3 = (RemoteImageView) findViewById(R.id.setup_profile_pic_3);
        picView4 = (RemoteImageView) findViewById(R.id.setup_profile_pic_4);
        picView5 = (RemoteImageView) findViewById(R.id.setup_profile_pic_5);
        picView6 = (RemoteImageView) findViewById(R.id.setup_profile_pic_6);

        picViews = new ImageView[] { picView1, picView2, picView3,
                picView4, picView5, picView6 };

        picLefts = new int[picViews.length];
        picTops = new int[picViews.length];
        picRights = new int[picViews.length];
        picBottoms = new int[picViews.length];

        for (int i = 0; i < picViews.length; i++) {
            picViews[i].setOnTouchListener(new PhotoDragListener());
            picViews[i].setImageResource(R.drawable.profile_pic);

        }

        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Example for a 1080-pixel display: picBigSize 720 and picSmallSize 359. Slot 1 is 720
        // square at the top left; slots 2 and 3 stack at left 722 with tops 0 and 361; slots 4, 5
        // and 6 form the bottom row at top 722 with lefts 0, 361 and 722.
        picBigSize = deviceWidth *2/3;
        picSmallSize= deviceWidth*1/3-1;

        RelativeLayout.LayoutParams picParams1 = new RelativeLayout.LayoutParams(picBigSize,picBigSize);
        picParams1.setMargins(0, 0, 2,  2);

        RelativeLayout.LayoutParams picParams2 = new RelativeLayout.LayoutParams(picSmallSize,picSmallSize);
        picParams2.setMargins(picBigSize+2, 0, 0, 2);

        RelativeLayout.LayoutParams picParams3 = new RelativeLayout.LayoutParams(picSmallSize,picSmallSize);
        picParams3.setMargins(picBigSize+2, picSmallSize + 2,0, 2);

        RelativeLayout.LayoutParams picParams4 = new RelativeLayout.LayoutParams(picSmallSize,picSmallSize);
        picParams4.setMargins( 0 ,picBigSize+2, 2, 0);

        RelativeLayout.LayoutParams picParams5 = new RelativeLayout.LayoutParams(picSmallSize,picSmallSize);
        picParams5.setMargins(picSmallSize+2,picBigSize+2, 2, 0);

        RelativeLayout.LayoutParams picParams6 = new RelativeLayout.LayoutParams(picSmallSize,picSmallSize);
        picParams6.setMargins(picBigSize+2, picBigSize+2, 0 , 0);

        picView1.setLayoutParams(picParams1);
        picView2.setLayoutParams(picParams2);
        picView3.setLayoutParams(picParams3);
        picView4.setLayoutParams(picParams4);
        picView5.setLayoutParams(picParams5);
        picView6.setLayoutParams(picParams6);


        String sql = "select * from t_user_pic where user_id='"
                + Constants.USER_ID + "' and id<>'0'";
        picList = database.queryForMaps(sql);

        if (picList.size() > 0) {

            for (int i = 0; i < picList.size(); i++) {
                String position = picList.get(i).get("position");
                String picPath = picList.get(i).get("pic_path");
                String picUrl = picList.get(i).get("pic_url");
                String id = picList.get(i).get("id");

                // A position outside "1" to "6" matches no branch, so that row's tag and image go
                // to whichever slot activePicView already points at.
                if ("1".equals(position)) {
                    activePicView = picView1;
                    hasPic1 = true;
                } else if ("2".equals(position)) {
                    activePicView = picView2;
                    hasPic2  = true;
                } else if ("3".equals(position)) {
                    activePicView = picView3;
                    hasPic3 = true;
                } else if ("4".equals(position)) {
                    activePicView = picView4;
                    hasPic4 = true;
                } else if ("5".equals(position)) {
                    activePicView = picView5;
                    hasPic5 = true;
                } else if ("6".equals(position)) {
                    activePicView = picView6;
                    hasPic6 = true;
                }
                if(!TextUtils.isEmpty(id))activePicView.setTag(id);

                // Remote URL first; with no URL, the local file if it exists; otherwise the same
                // null or empty URL is passed to loadPicInto.
                if(!TextUtils.isEmpty(picUrl)) {
                    loadPicInto(activePicView,picUrl);
                }else if(new File(picPath).exists()){
                    activePicView.loadLocalImage(picPath);
                } else {
                    loadPicInto(activePicView,picUrl);
                }
            }
        }
    }

    /**
     * Slot 1 asks PublicUtil.getImageUrl for a picBigSize square image, every other slot for
     * picSmallSize.
     */
    private void loadPicInto(RemoteImageView view,String picUrl) {
        if(view == picView1 ){
            view.loadImage(PublicUtil.getImageUrl(context, picUrl,picBigSize,picBigSize));
        }else {
            view.loadImage(PublicUtil.getImageUrl(context, picUrl,picSmallSize,picSmallSize));
        }
    }


    RemoteImageView picView1,picView2,picView3,picView4,picView5,picView6;

    RemoteImageView swapTargetView;


    /**
     * Parent of the six slots; the drag code clamps to its size and converts screen coordinates
     * against its place on screen.
     */
    RelativeLayout picContainer;

    Uri imageUri;

    private ScrollView scrollView;




    /**
     * Slot views in slot order; the drag code reorders it during a drag and initPicViews rebuilds
     * it.
     */
    private ImageView[] picViews;

    private TextView backButton, okButton;
    private int  picBigSize,picSmallSize;

    /**
     * Looks up the views, sets the top bar to 55 dp in pixels, and fills the action sheet with
     * five entries in order: set as cover, take a photo, choose from album, delete photo, cancel;
     * DialogClickListener acts on them.
     */
    private void initViews() {
        topBar = (RelativeLayout)findViewById(R.id.setup_profile_top);
        topBar.getLayoutParams().height = PublicUtil.dip2px(context,55);

        // initPicViews runs before picContainer is looked up; the listeners read picContainer only
        // when touched, by which time it is set.
        initPicViews();


        scrollView = (ScrollView) findViewById(R.id.setup_profile_scroll);

        picContainer = (RelativeLayout) findViewById(R.id.setup_profile_pic);
        backButton = (TextView) findViewById(R.id.setup_profile_back);
        okButton = (TextView) findViewById(R.id.setup_profile_ok);
        nameEdit = (EditText) findViewById(R.id.setup_profile_et_name);
        descEdit = (EditText) findViewById(R.id.setup_profile_et_desc);
        companyEdit = (EditText) findViewById(R.id.setup_profile_et_company);
        postEdit = (EditText) findViewById(R.id.setup_profile_et_post);
        schoolEdit = (EditText) findViewById(R.id.setup_profile_et_school);
        birthdayText = (TextView) findViewById(R.id.setup_profile_tv_birthday);
        sexText = (TextView) findViewById(R.id.setup_profile_tv_sex);
        industrySpinner = (Spinner) findViewById(R.id.setup_profile_spinn);

        evaluationLayout = (LinearLayout)findViewById(R.id.setup_profile_Evaluation);
        evaluationLayout2 = (LinearLayout)findViewById(R.id.setup_profile_Evaluation2);

        dimBackground = findViewById(R.id.setup_profile_view_bg);
        dialogButtom = (DialogButtomView) findViewById(R.id.setup_profile_dialogButtom);
        dialogButtom.addButton("设置为封面");
        dialogButtom.addDivider();
        dialogButtom.addButton("拍一张");
        dialogButtom.addDivider();
        dialogButtom.addButton("相册选择照片");
        dialogButtom.addDivider();
        dialogButtom.addButton("删除照片");
        dialogButtom.addDivider();
        dialogButtom.addButton("取消");
        // The sheet starts with setButtonsVisible(false); showBottomDialogFor later passes the
        // slot's has-photo flag.
        dialogButtom.setButtonsVisible(false);
        dialogButtom.setActionListener(new DialogClickListener(this));
    }

    /**
     * Opens a picker for images; if starting ACTION_PICK throws, it retries with
     * ACTION_GET_CONTENT, and if that also throws nothing happens. The result comes back under
     * requestCode.
     */
    void pickImageFromGallery(int requestCode){
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent,requestCode);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Resets the slot to the placeholder, deletes the local file and the t_user_pic row at
     * position, and clears that slot's has-photo flag. A row must exist at position: with none,
     * get(0) throws.
     */
    void clearPicView(RemoteImageView pendingPicView,int position) {
        pendingPicView.setImageResource(R.drawable.profile_pic);
        String sql = "select * from t_user_pic where user_id='"
                + Constants.USER_ID + "' and position='" + position + "'";

        List<HashMap<String, String>> list = database.queryForMaps(sql);

        String oldPath = list.get(0).get("pic_path");
        if(!TextUtils.isEmpty(oldPath)){
            File file = new File(oldPath);
            if (file.exists())
                file.delete();
        }
        String dsql = "delete from t_user_pic where user_id='"+ Constants.USER_ID+"' and position='"+position+"'";
        database.execute(dsql);

        if(position == 1){
            pendingPicView = picView1;
            hasPic1 = false;
        }else if(position == 2){
            pendingPicView = picView2;
            hasPic2 = false;
        }else if(position == 3){
            pendingPicView = picView3;
            hasPic3 = false;
        }else if(position == 4){
            pendingPicView = picView4;
            hasPic4 = false;
        }else if(position == 5){
            pendingPicView = picView5;
            hasPic5 = false;
        }else if(position == 6){
            pendingPicView = picView6;
            hasPic6 = false;
        }
    }

    /**
     * One flag per slot, true when the slot holds a photo; they decide canDrag, the sheet's
     * buttons and whether onBitmapReady replaces a photo.
     */
    boolean hasPic1,hasPic2,hasPic3,hasPic4 ,hasPic5,hasPic6;
    /**
     * Second slot of the last updatePicPosition call.
     */
    int swapTarget = 1;

    /**
     * Records the slot and position, reads the photo id at that position and posts the delete
     * request; the local row is left in place here. Without network only a toast is shown. As in
     * clearPicView, a row must exist at position.
     */
    void deletePic(RemoteImageView pendingPicView,final int position,boolean showLoading) {
        this.pendingPicView = pendingPicView;
        this.pendingPosition = position;
        String sql = "select * from t_user_pic where user_id='"+ Constants.USER_ID + "' and position='" + position + "'";
        List<HashMap<String, String>> list = database.queryForMaps(sql);
        String  picId = list.get(0).get("id");
        if (NetworkUtil.isNetworkAvailable(context)) {
            if(showLoading){
                loadingDialog = TipDialog.createLoadingDialog(context,"图片删除中...");
                loadingDialog.show();
            }
            String param = Constants.TOKEN + "," + Constants.RETOKEN+ "," +picId;
            new HttpPostTask(context, handler, REQUEST_DELETE_PIC, 2).
            execute("token,req_token,pic_id", param, Constants.URL_DEL);
        } else {
            Toast.makeText(context, "网络异常！请检查您的网络...", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Spinner entries built by loadUserData: the prompt first, then the industry dictionary
     * values.
     */
    String[] industryArray;

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dimBackground.setOnClickListener(this);

        // The spinner's choice goes to IndustrySelectListener.
        industrySpinner.setOnItemSelectedListener(new IndustrySelectListener(this));
    }

    private List<HashMap<String, String>> dicts;
    /**
     * Posts the user-info request with a loading dialog only when online, then fills the fields
     * from the UserManager cache either way, so the cached values appear whether or not the
     * request is sent.
     */
    private void loadUserData() {

        String param = Constants.TOKEN + "," + Constants.RETOKEN + ","
                + Constants.USER_ID;

        if (NetworkUtil.isNetworkAvailable(context)) {
            loadingDialog = TipDialog.createLoadingDialog(context,"数据加载中...");
            loadingDialog.show();
            new HttpPostTask(context, handler, REQUEST_USER_INFO,1)
            .execute("token,req_token,id", param, Constants.URL_GET_USERINFO);
        } else {
            Toast.makeText(context, "网络异常！请检查您的网络...", Toast.LENGTH_LONG).show();
        }

        nameEdit.setText(userInfo.getNick());
        birthdayText.setText(userInfo.getBirthday());
        sexText.setText(userInfo.getSex());
        descEdit.setText(userInfo.getSelfDesc());

        companyEdit.setText(userInfo.getCompany());
        postEdit.setText(userInfo.getTitle());
        schoolEdit.setText(userInfo.getSchool());
        dicts = database.queryForMaps("select * from t_dict where name='industry'");

        if (dicts != null && dicts.size() > 0) {
            // Index 0 holds the prompt, so dictionary entry i goes to index i+1. If the dictionary
            // table is empty, industryArray holds only the prompt.
            industryArray = new String[dicts.size() + 1];
            industryArray[0] = "请选择行业";
            for (int i = 0; i < dicts.size(); i++) {
                HashMap<String, String> dict = dicts.get(i);
                String name = dict.get("value");
                industryArray[i + 1] = name;
            }
        } else {
            industryArray = new String[] { "请选择行业" };
        }

        /**将可选内容与ArrayAdapter连接起来*/
        adapter = new ArrayAdapter<String>(context,R.layout.myspinner,industryArray);
        /**将adapter具体风格加载*/
        industrySpinner.setAdapter(adapter);
        // Every entry is compared with the saved industry and the last match wins; with no match
        // the spinner stays on the prompt at index 0 and industry stays empty.
        for(int k=0;k<industryArray.length;k++){
            if(industryArray[k].equals(userInfo.getIndustry())){
                industrySpinner.setSelection(k);
                industry = industryArray[k];
            }
        }
    }

    /**
     * Stores both positions as ints, then posts them with the token to URL_PICPOSITION under
     * REQUEST_POSITION; a non-numeric position throws NumberFormatException before anything is
     * sent.
     */
    void updatePicPosition(String posA, String posB) {

        this.position = Integer.parseInt(posA);
        this.swapTarget = Integer.parseInt(posB);

        StringBuilder text = new StringBuilder();
        text.append(Constants.TOKEN ).append(",");
        text.append(Constants.RETOKEN ).append(",");
        text.append(posA).append(",");
        text.append(posB);

        new HttpPostTask(SetupProfile2Activity.this, handler, REQUEST_POSITION,
                2).execute(
                "token,req_token,position_a,position_b", text.toString(),
                Constants.URL_PICPOSITION);

    }

    /**
     * One thread per photo; finishDrag counts these in pendingSyncs.
     */
    private void startPicSwap(String picId,String position) {
        new PicSwapThread(SetupProfile2Activity.this,picId,position).start();
    }

    /**
     * Requires a name: an empty one gives a toast and returns before anything is sent. Any old
     * loading dialog is dismissed first and a new one is shown.
     */
    void submitProfile() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }


        // Example: "ACME, Inc" becomes "ACME， Inc".
        String nick = nameEdit.getText().toString().trim().replace(",", "，");
        if (!TextUtils.isEmpty(nick)) {
            loadingDialog = TipDialog.createLoadingDialog(context, "正在提交，请稍后...");
            loadingDialog.show();
        } else {
            Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        String company = companyEdit.getText().toString().trim().replace(",", "，");
        String title = postEdit.getText().toString().trim().replace(",", "，");
        String selfDesc = descEdit.getText().toString().trim().replace(",", "，");
        String school = schoolEdit.getText().toString().trim().replace(",", "，");

        // The server gets the fields as one comma-joined string matched by position to the
        // comma-joined key list, so a typed comma is written as "，" above.
        StringBuilder text = new StringBuilder();
        text.append(Constants.TOKEN).append(",");
        text.append(Constants.RETOKEN).append(",");
        text.append(nick ).append(",");
        text.append(company).append(",");
        text.append(title).append(",");
        text.append(selfDesc).append(",");
        text.append(school).append(",");
        text.append(industry);

        // While the PicSwapThread runs started by finishDrag are going, the submit is deferred:
        // the handler calls submitProfile again once the last 806 reply has cleared syncing.
        if (syncing) {
            Log.i("info", "------" +syncing + "------");
            // When deferred, the loading dialog shown above stays open.
            submitPending = true;
            return;
        }

        // Values go in the order of the key list: token, req_token, nick, company, title,
        // self_desc, school, industry.
        new HttpPostTask(SetupProfile2Activity.this, handler, REQUEST_UPDATE_USER,
                        2).
                execute("token,req_token,nick,company,title,self_desc,school,industry", text.toString(),
                        Constants.URL_UPDATEUSER);
    }



    private DialogButtomView dialogButtom;

    private View dimBackground;

    /**
     * Shows the dimmed backdrop and slides the sheet in with in_dialogbuttom.
     */
    private void showBottomDialog() {
        dimBackground.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.in_dialogbuttom);
        dialogButtom.setAnimation(anim);
        dialogButtom.setVisibility(View.VISIBLE);
    }

    /**
     * Plays out_dialogbuttom and hides both the sheet and the backdrop; tapping the backdrop
     * reaches this through onClick.
     */
    final void hideBottomDialog() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.out_dialogbuttom);
        dialogButtom.setAnimation(anim);
        dialogButtom.setVisibility(View.GONE);
        dimBackground.setVisibility(View.GONE);
    }

    /**
     * Last image decoded by loadCapturedImage or handleCropResult.
     */
    Bitmap bitmap = null;
    /**
     * Passed to Base64ImageUtil with the bitmap and written as pic_path by savePicRecord.
     */
    private String picPath;

    /**
     * Takes the image meant for activePicView. Without network it only shows a toast. If the slot
     * already holds a photo, replacing is set and a delete is sent without a loading dialog;
     * either way the slot is marked as holding a photo. The sheet is then hidden, and the upload
     * starts here only when replacing is false.
     */
    private void onBitmapReady(Bitmap bitmap) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络不给力", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activePicView == picView1) {
            if (hasPic1) {
                replacing = true;
                deletePic(picView1,1,false); //移除
            }
            hasPic1 = true;
        } else if (activePicView == picView2) {
            if (hasPic2) {
                replacing = true;
                deletePic(picView2,2,false);
            }
            hasPic2 = true;
        } else if (activePicView == picView3) {
            if (hasPic3) {
                replacing = true;
                deletePic(picView3,3,false);
            }
            hasPic3 =true;
        } else if (activePicView == picView4) {
            if (hasPic4) {
                replacing = true;
                deletePic(picView4,4,false);
            }
            hasPic4 = true;
        } else if (activePicView == picView5) {
            if (hasPic5) {
                replacing = true;
                deletePic(picView5,5,false);
            }
            hasPic5 = true;
        } else if (activePicView == picView6) {
            if (hasPic6) {
                replacing = true;
                deletePic(picView6,6,false);
            }
            hasPic6 = true;
        }

        dimBackground.setVisibility(View.GONE);
        hideBottomDialog();
        if (!replacing) {
            uploadBitmap(bitmap);
        }
    }

    /**
     * Shows the image in activePicView at once, then posts it as base64 PNG with the slot's
     * position under REQUEST_UPLOAD_PIC. A null bitmap gives a toast and nothing is sent.
     */
    void uploadBitmap(Bitmap bitmap1) {

        if(bitmap1 == null) {
            Toast.makeText(context,"图片加载失败！",Toast.LENGTH_LONG).show();
            return;
        }

        Log.i("info", "pic:" + activePicView + " ; btm: " + bitmap1 + " ;position: " + position);
        activePicView.setImageBitmap(bitmap1);
        loadingDialog = TipDialog.createLoadingDialog(context,"图片上传中...");
        loadingDialog.show();

        String pic64 = Base64ImageUtil.imgToBase64(picPath, bitmap1,"png");

        StringBuilder text = new StringBuilder();
        text.append(Constants.TOKEN ).append(",");
        text.append(Constants.RETOKEN ).append(",");
        text.append(pic64).append(",");
        text.append(position);

        new HttpPostTask(SetupProfile2Activity.this, handler, REQUEST_UPLOAD_PIC,
                2).execute(
                "token,req_token,pic,position", text.toString(),
                Constants.URL_PICLOAD);
    }

    /**
     * Sends the camera's output file at imageUri to the crop screen under REQUEST_CROP.
     */
    public void cropCameraImage() {
        try {
            Log.i("info", "-2--imageUri---  "+imageUri);
            if(imageUri != null)
                startCrop(imageUri,null,REQUEST_CROP);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decodes the camera's output without cropping and hands it to onBitmapReady; the file is read
     * only if it exists.
     */
    public void loadCapturedImage() {
        try {
            Log.i("info", "-3--imageUri---  "+imageUri);
            if(imageUri != null) {
                File file = new File(imageUri.getPath());
                if(file.exists()){
                    bitmap = decodeBitmap(imageUri);
                }
                if (bitmap != null) {
                    onBitmapReady(bitmap);
                } else {
                    Toast.makeText(context,"图片加载失败！",Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the cropped image's Uri from the result and decodes it; used for both crop request
     * codes.
     */
    public void handleCropResult(Intent data){
        if (data != null) {
            try {
                Uri uri = data.getParcelableExtra(EXTRA_CROP_IMAGE_URI);
                bitmap = decodeBitmap(uri);
                if (bitmap != null) {
                    onBitmapReady(bitmap);
                } else {
                    Toast.makeText(context,"图片加载失败！",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes at full size (inSampleSize 1); any failure, including a null stream, yields null,
     * and the stream is closed in finally.
     */
    public Bitmap decodeBitmap(Uri uri) {
        Bitmap bm = null;
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        try {
            is = openUriStream(uri);
            bm = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return bm;
    }

    /**
     * file: Uris open as a plain file on the Uri's path, others through the ContentResolver; a
     * missing file gives null instead of an exception.
     */
    private InputStream openUriStream(Uri uri) throws IOException {
        InputStream is = null;
        try {
            if (uri.getScheme().equals("file")) {
                is = new FileInputStream(uri.getPath());
            } else {
                is = getContentResolver().openInputStream(uri);
            }
        } catch (FileNotFoundException e) {
        }
        return is;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Camera and gallery images both go to the crop screen first, and both crop codes end in
        // handleCropResult.
        switch (requestCode) {
            case REQUEST_CAMERA:
                try {
                    cropCameraImage();
                } catch (Exception e) {
                    Log.i("tupian>>>", e.getMessage()+">>>>>>>>>>>");
                    Toast.makeText(context,"图片加载失败！",Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PICK:
                try{
                    handlePickResult(data);
                }catch (Exception e){
                    Log.i("tupian>>>", e.getMessage()+">>>>>>>>>>>");
                    Toast.makeText(context,"图片加载失败！",Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CROP:
                try{
                    handleCropResult(data);
                }catch (Exception e){
                    Log.i("tupian>>>", e.getMessage()+">>>>>>>>>>>");
                    Toast.makeText(context,"图片加载失败！",Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CROP_RESULT:
                try{
                    handleCropResult(data);
                }catch (Exception e){
                    Log.i("tupian>>>", e.getMessage()+">>>>>>>>>>>");
                    Toast.makeText(context,"图片加载失败！",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Sends a picked image to the crop screen under REQUEST_CROP_RESULT; no data or no Uri does
     * nothing.
     */
    private void handlePickResult(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                startCrop(uri,null,REQUEST_CROP_RESULT);
            }
        }
    }

    /**
     * Only the source Uri is sent; the crop screen is whichever activity handles ACTION_CROP.
     */
    private void startCrop(Uri uri,String orientation,int request) {
        Intent intent = new Intent(ACTION_CROP);
        intent.putExtra(EXTRA_IMAGE_URI, uri);
        startActivityForResult(intent, request);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.setup_profile_back:
                finish();
                break;

            case R.id.setup_profile_ok:
                submitProfile();
                break;

            case R.id.setup_profile_view_bg:
                hideBottomDialog();
                break;
        }
    }

    /**
     * Opens the sheet and makes the tapped slot the target: activePicView and position are set
     * here, before any sheet action reads them, and the buttons shown depend on the slot's
     * has-photo flag.
     */
    private void showBottomDialogFor(View v) {
        showBottomDialog();
        if (v == picView1) {
            activePicView = picView1;
            position = 1;
            dialogButtom.setButtonsVisible(hasPic1);
        } else if (v == picView2) {
            activePicView = picView2;
            position =2;
            dialogButtom.setButtonsVisible(hasPic2);
        } else if (v == picView3) {
            activePicView = picView3;
            position =3;
            dialogButtom.setButtonsVisible(hasPic3);
        } else if (v == picView4) {
            activePicView = picView4;
            position =4;
            dialogButtom.setButtonsVisible(hasPic4);
        } else if (v == picView5) {
            activePicView = picView5;
            position =5;
            dialogButtom.setButtonsVisible(hasPic5);
        } else if (v == picView6) {
            activePicView = picView6;
            position =6;
            dialogButtom.setButtonsVisible(hasPic6);
        }
    }
}
