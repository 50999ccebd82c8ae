/*
 * Shows a scrollable floor map of tables (park locations) for the selected section. Each table is
 * tinted by its open orders, and tapping one returns it to the caller. In edit mode, the user can
 * drag, add, edit and hide tables and manage sections. onCreate sizes the map after a short delay
 * and calls loadTableMap. loadTableMap zips an incremental orders query with the cached table
 * list, merges changed orders into ordersById, then builds or updates one button per table plus a
 * price summary label. While resumed, a Handler repeats loadTableMap. Views find their model
 * through the TAG_PARK_LOCATION_ID tag, which click, drag and lookup code read back.
 */
package com.valnedex.android.ui.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.app.Loader;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.modelsbase.ParkLocationsBase;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.TableEditorDialog;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the click and long-click listener for every table button and label it creates, so
 * onClick and onLongClick must work out which table was touched from the view's tag alone.
 */
public class TableMapActivity extends AbstractActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Extra key for the chosen table id. It is written into the result intent and into the intent
     * that opens SavedOrdersTabActivity, and onActivityResult reads it back from that activity's
     * result.
     */
    public static final String ARG_TABLE_ID = "arg_park_location";
    /**
     * Extra key for an order id. In assign mode it is read from the launching intent; otherwise it
     * is written into the result when the tapped table has an order in ordersById.
     */
    public static final String ARG_ORDER_ID = "arg_order_id";
    public static final String ARG_TABLE_NAME = "arg_park_location_name";

    /**
     * Read once in onCreate into lastParkLocationId, so the matching table plays the pop-in
     * animation on the first load that contains it.
     */
    public static final String ARG_PARK_LOCATION_LAST = "arg_park_last";

    /**
     * Boolean extra. When true, a tap moves the order named by ARG_ORDER_ID to the tapped table
     * instead of returning a result; it is removed after the update succeeds, so later taps behave
     * normally.
     */
    public static final String ARG_ASSIGN_TABLE = "arg_assign_to";
    /**
     * Size of the grid the tables snap to.
     */
    private int mGridSizePx = 10;
    /**
     * When enabled, tables can be moved and edited.
     */
    private boolean editMode = false;

    private String className = TableMapActivity.class.getSimpleName();
    /**
     * Cached table models. Once set, getParkLocationsObservable returns this same list without
     * querying, so later refreshes reuse the same instances that are stored in view tags, and only
     * orders are re-read.
     */
    private List<ParkLocationsModel> parkLocations;
    /**
     * Error dialog opened by loadTableMap. It is kept so a repeated failure does not stack a
     * second dialog, and so a later successful load can dismiss it.
     */
    private GenericMessageFragmentDialog messageDialog;

    /**
     * Orders shown on the map, by order id
     */
    private HashMap<Long, OrdersModel> ordersById = new HashMap<>();

    /**
     * Used to refresh table state
     */
    private Handler refreshHandler;

    /**
     * Display density, used to convert the dp sizes for text, offsets and the drag outline into
     * pixels.
     */
    private float density = 1.0f;
    private GestureDetector gestureDetector;

    private ProgressBar progressBar;
    private FrameLayout tableLayout;
    private final float minScale = 0.5f;
    /**
     * The map layout is made this many times the visible width, and touch scrolling is wired only
     * when it differs from 1.0.
     */
    private float zoomFactor = 1.5f;
    /**
     * Area group of the tables currently shown; loadTableMap filters on it. Section 0 is the
     * default, which deleteSection refuses to remove.
     */
    private int selectedSectionId = 0;
    private ArrayList<ParkSection> sections = new ArrayList<>();
    /**
     * Result of the PERM_CHANGE_SETTINGS check, which decides which menu items onCreateOptionsMenu
     * hides.
     */
    private boolean hasPermission = false;
    /**
     * Id of a table to animate once. It is set from the launch extra, and by loadTableMap when an
     * order on that table changes or closes; it goes back to -1 after the animation plays, so each
     * event animates only once.
     */
    private long lastParkLocationId = -1;
    private boolean resumed = false;
    /**
     * Highest order _version seen so far. getOrdersObservable only fetches orders newer than this,
     * which makes each refresh incremental, so ordersById has to accumulate results across loads.
     */
    private long lastOrderVersion = 0;
    /**
     * Upper scroll bounds for the gesture handler. They start at 100 px and only grow, to the
     * largest table X and Y seen while loading.
     */
    private int scrollMaxX = 100;
    private int scrollMaxY = 100;
    /**
     * True only until the first load completes. The first query skips paid and canceled orders;
     * later queries include them so that loadTableMap can notice orders being closed.
     */
    private boolean unpaidOnly = true;

    private int selectedIndex = -1;

    private float startX = 0;
    private float startY = 0;

    private float posX = 0;
    private float posY = 0;
    /**
     * Pixel size given to the map layout in the delayed sizing step in onCreate.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    /**
     * Tint applied to every non-bar table icon in buildTableButton.
     */
    public static final int greyColor = Color.parseColor("#696969");
    /**
     * Tint for tables whose shop differs from shopId; such icons are also drawn partly
     * transparent.
     */
    public static final int redColor = Color.parseColor("#d9534f");
    /**
     * Current shop id. buildTableButton compares tables against it, and new or edited tables are
     * stamped with it.
     */
    private long shopId = 0;

    /**
     * Starts the map with no extras and no transition, so it opens in plain selection mode with no
     * table highlighted and no order to assign.
     */
    public static void startActivity(Context context) {
        final Intent intent = new Intent(context, TableMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Wiring order matters: the map is sized and loaded only after the delayed runnable, sections
     * load only after the permission check returns, and touch and drag listeners are attached to
     * the same map layout.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideIcon(true);
        setContentView(R.layout.activity_table_map);

        density = getResources().getDisplayMetrics().density;

        // Grid step is 40 dp, which replaces the field default. For example, at density 2 it is 80
        // px, so every table position snaps to a multiple of 80.
        mGridSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10 * 4, getResources().getDisplayMetrics());

        shopId = PreferencesUtils.getInstance().getShopId();

        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        // -1 means no table is highlighted, because no table id matches it.
        lastParkLocationId = getIntent().getLongExtra(ARG_PARK_LOCATION_LAST, -1);
        progressBar = findViewById(R.id.progressBar);

        tableLayout = findViewById(R.id.tableMapLayout);

        tableLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int newHeight = tableLayout.getMeasuredHeight();
                int newWidth = tableLayout.getMeasuredWidth();

                return true;
            }
        });

        Loader.isV1Compatible();

        // The layout has no width until its first layout pass, so sizing is posted 50 ms later.
        // The width is scaled by zoomFactor, so 800 px becomes 1200 px; the height is taken from
        // the width too, which gives a square map. loadTableMap runs only once this size is set.
        tableLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutWidth = (int) (tableLayout.getWidth() * zoomFactor);
                layoutHeight = (int) (tableLayout.getWidth() * zoomFactor);
                ViewGroup.LayoutParams params = tableLayout.getLayoutParams();
                params.width = layoutWidth;
                params.height = layoutHeight;
                tableLayout.setLayoutParams(params);
                loadTableMap();
            }
        }, 50);

        // The permission lookup runs on the io scheduler and its result is delivered on the main
        // thread. loadSections is called from here, so its menu rebuild sees both the permission
        // and the sections.
        EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_SETTINGS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                hasPermission = aBoolean;
                Timber.d("Permissions Allowed: %s", hasPermission);
                loadSections();
            }
        });

        // Initialize the gesture detector with the activity and the defined listener class
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float _distanceX = distanceX;
                float _distanceY = distanceY;

                if ((tableLayout.getScrollX() + distanceX) < 0 || (tableLayout.getScrollX() + distanceX) > scrollMaxX) {
                    _distanceX = 0;
                }

                if ((tableLayout.getScrollY() + distanceY) < 0 || (tableLayout.getScrollY() + distanceY) > scrollMaxY) {
                    _distanceY = 0;
                }

                tableLayout.scrollBy((int) _distanceX, (int) _distanceY);

                return true;
            }
        });


        // With the field at 1.5 the scroll handler is installed. The drag listener is attached in
        // either case so drops land on the map.
        if (zoomFactor != 1.0f) {
            tableLayout.setOnTouchListener((view, event) -> handleTouch(view, event));
        }
        tableLayout.setOnDragListener((view, event) -> handleDrag(view, event));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Parses each stored JSON string into a ParkSection, appends it, then sorts by compareTo,
     * which puts higher ids first. It appends without clearing, so it should run once per activity
     * instance.
     */
    private void loadSections() {
        final Gson gson = new GsonBuilder().create();
        for (final String sectionJson : PreferencesUtils.getInstance().getParkLocationSections()) {
            sections.add(gson.fromJson(sectionJson, ParkSection.class));
        }
        Collections.sort(sections);
        invalidateOptionsMenu();
    }

    /**
     * Feeds the gesture detector and consumes every touch on the map layout, so the layout keeps
     * receiving the rest of each gesture.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        // Delegate the touch event to the gesture detector
        gestureDetector.onTouchEvent(event);

        return true;
    }

    /**
     * Accepts only drags whose clip is plain text, which is what onLongClick creates. Returning
     * false on ACTION_DRAG_STARTED means the map gets no more events for that drag.
     */
    private boolean handleDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);

            case DragEvent.ACTION_DROP: {
                // The local state is the table button passed to startDrag in onLongClick.
                final View draggedView = (View) event.getLocalState();
                Timber.d("Viewx 3: " + draggedView.getX() + "x" + draggedView.getY() + " / " + draggedView.getPivotX() + "x" + draggedView.getPivotY());
                Timber.d("Viewx 4: " + event.getX() + "x" + event.getY());

                // Snap the dropped table to the grid
                draggedView.setX(Math.round((event.getX() - tableLayout.getX() - draggedView.getPivotX()) / mGridSizePx) * mGridSizePx);
                // Drop coordinates are relative to the map layout. Subtracting the pivot puts the
                // table's centre under the finger, and rounding snaps to the grid. For example,
                // with grid 80, event X 430, layout X 0 and pivot 50: (430-50)/80 = 4.75, which
                // rounds to 5, giving X = 400. Y is computed the same way.
                draggedView.setY(Math.round((event.getY() - tableLayout.getY() - draggedView.getPivotY()) / mGridSizePx) * mGridSizePx);
                Timber.d("Viewx 5: " + draggedView.getX() + "x" + draggedView.getY());

                // The model is read from the button's tag. Coordinates are floored at 0, so a drop
                // above or left of the origin never stores a negative position. The save runs on
                // io and the toast on the main thread.
                final ParkLocationsModel table = (ParkLocationsModel) draggedView.getTag(R.id.TAG_PARK_LOCATION_ID);
                table.setLocX(Math.max(Math.round(draggedView.getX()), 0));
                table.setLocY(Math.max(Math.round(draggedView.getY()), 0));
                table.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                        Toast.makeText(TableMapActivity.this, table.getName() + " saved", Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }

            // Arrives when each drag ends, including drops outside the map, so the button hidden
            // in onLongClick is made visible again here. Without a drop its position is unchanged.
            case DragEvent.ACTION_DRAG_ENDED: {
                final View draggedView = (View) event.getLocalState();
                final ViewGroup parent = (ViewGroup) view.getParent();
                draggedView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Fades between full and 20% opacity, 400 ms per pass with 6 reversing repeats: 7 passes,
     * about 2.8 s in total.
     */
    private Animation createBlinkAnimation()
    {
        Animation animation = new AlphaAnimation(1.0f, 0.2f); //to change visibility from visible to invisible
        animation.setDuration(400);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(6);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Removes every child of the map (buttons, labels and summaries), then reloads. The reload's
     * filter uses the new id, and ordersById still holds earlier orders, so colours are rebuilt
     * even though only newer orders are queried.
     */
    private void selectSection(@NotNull final ParkSection section) {
        selectedSectionId = section.id;
        tableLayout.removeAllViews();
        loadTableMap();
    }

    /**
     * Decodes the icon chosen by the design type into a mutable bitmap, sizes the button to half
     * the bitmap scaled by the table scale, snaps it to the grid, tints it, and adds it and its
     * label to the map. The button's own tag is not set here; callers set it after building.
     */
    private ImageButton buildTableButton(@NotNull final ParkLocationsModel table) {


        int tableType = TableEditorDialog.ICONS[table.getDesignType()];
        Bitmap orig = BitmapFactory.decodeResource(getResources(), tableType);


        final Bitmap bitmap = orig.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint();
        paint.setARGB(0xff, 0xff, 0xff, 0xff);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);

        if (table.getName().length() > 5) {
            paint.setTextSize(7 * density);
        } else if (table.getName().length() > 2) {
            paint.setTextSize(9 * density);
        } else {
            paint.setTextSize(10 * density);
        }


        // Calculate the positions
        final int posX = canvas.getWidth() / 2;
        final int posY = (canvas.getHeight()) / 2;
        final float textY = posY - (paint.descent() + paint.ascent()) / 2;

        final ImageButton draggableView = new ImageButton(this);

        draggableView.setAdjustViewBounds(true);
        draggableView.setScaleType(ImageView.ScaleType.FIT_XY);
        draggableView.setOnClickListener(this);
        draggableView.setOnLongClickListener(this);
        draggableView.setBackgroundColor(Color.TRANSPARENT);
        draggableView.setPadding(0, 0, 0, 0);


        // Non-bar designs scale both sides. Bars scale only their long side, so thickness stays
        // fixed. For example, a 200x40 bar at scale 2 becomes 200x20: the width is 200*0.5*2 and
        // the height is 40*0.5.
        if (!isBarDesign(tableType)) {
            int width = (int) ((canvas.getWidth() * 0.5f) * table.getScaleAsFloat());
            int height = (int) ((canvas.getHeight() * 0.5f) * table.getScaleAsFloat());
            draggableView.setLayoutParams(new ViewGroup.LayoutParams(width, height)); // This is important. If your views are in a view group, you will run into problems if you don't include it.
        } else {
            if (canvas.getWidth() > canvas.getHeight()) { // Horizontal bar
                int width = (int) ((canvas.getWidth() * 0.5f) *  table.getScaleAsFloat());
                int height = (int) ((canvas.getHeight() * 0.5f));
                draggableView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            } else {
                int width = (int) ((canvas.getWidth() * 0.5f));
                int height = (int) ((canvas.getHeight() * 0.5f) *  table.getScaleAsFloat());
                draggableView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            }

        }

        // Stored positions are snapped again on load. For example, a stored X of 130 with an 80 px
        // grid gives 1.625, which rounds to 2, so X = 160.
        int tablePosX = Math.round((float) table.getLocX() / mGridSizePx) * mGridSizePx;
        int tablePosY = Math.round((float) table.getLocY() / mGridSizePx) * mGridSizePx;

        if (tableLayout.getWidth() > 0 && tableLayout.getHeight() > 0) {
            draggableView.setX(tablePosX);
            draggableView.setY(tablePosY);
        } else {
            draggableView.setX(tablePosX);
            draggableView.setY(tablePosY);
        }

        draggableView.setRotation(table.getRotation());


        // mutate() gives this drawable its own state, so the colour filter and alpha below do not
        // change other drawables built from the same bitmap.
        Drawable resource = new BitmapDrawable(getResources(), bitmap).mutate();

        if (!isBarDesign(tableType)) {
            resource.setColorFilter(new PorterDuffColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP));
        }

        draggableView.setImageDrawable(resource);

        // A table from another shop replaces the grey tint with red and is drawn at alpha 192 out
        // of 255.
        if (shopId != table.getIdShop()) {
            // If shops differ
            resource.setColorFilter(new PorterDuffColorFilter(redColor, PorterDuff.Mode.SRC_ATOP));
            resource.setAlpha(192);
        }


        // The name is cut to at most 8 characters. The label gets the same model tag as the
        // button, so tapping the label also reaches onClick for that table.
        final String allText = String.format("%1.8s", table.getName());
        final TextView imageText = new TextView(this);
        imageText.setTag(R.id.TAG_PARK_LOCATION_ID, table);
        imageText.setLayoutParams(new ViewGroup.LayoutParams(draggableView.getLayoutParams().width, draggableView.getLayoutParams().height));
        imageText.setText(allText);
        imageText.setPadding(0, 0, 0, 0);
        imageText.setTextColor(Color.WHITE);

        // A fixed 12 dp line height is applied only on API 28 and later, where setLineHeight
        // exists.
        int ls = (int) (12 * density);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            imageText.setLineHeight(ls);
        }

        // Text size depends on the cut name's length: 1–2 characters give 20 sp, 3 give 16 sp, and
        // longer names give 12 sp. A scale below 1 multiplies by 0.8, so "12" at scale 0.5 gets 16
        // sp.
        float fontRatio = 1;
        if (table.getScaleAsFloat() < 1.0) {
            fontRatio = 0.8f;
        }
        if (allText.length() < 3) {
            imageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 * fontRatio);
        } else if (allText.length() < 4) {
            imageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * fontRatio);
        } else {
            imageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * fontRatio);
        }

        imageText.setTypeface(FontCache.getNutinoSemiBold(this)); // Bold

        // The label takes the button's position and size with centred gravity, so it sits over the
        // icon.
        imageText.setX(draggableView.getX());
        imageText.setY(draggableView.getY());
        imageText.setGravity(Gravity.CENTER);
        imageText.setTag(R.id.TAG_PARK_LOCATION_ID, table);
        imageText.setOnClickListener(this);

        // The button is added before the label, so the label draws on top. Bar designs get no
        // label in the layout.
        tableLayout.addView(draggableView);

        if (!isBarDesign(tableType)) {
            tableLayout.addView(imageText);
        }

        // Bordered designs get a white background with dark text; the others get a black shadow
        // behind white text.
        if (isBorderedDesign(tableType)) {
            draggableView.setBackgroundColor(Color.WHITE);
            imageText.setTextColor(Color.DKGRAY);
        } else {
            imageText.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        }

        return draggableView;
    }

    /**
     * Recognised by drawable resource id, matching the ICONS entry for a table's design type.
     */
    private boolean isBorderedDesign(final int tableType) {
        return tableType == R.drawable.bordered_4 || tableType == R.drawable.bordered_2 || tableType == R.drawable.bordered_round;
    }

    /**
     * Bar designs get no label, are not selectable in onClick, and their summary label gets no
     * click listener.
     */
    private boolean isBarDesign(final int tableType) {
        return tableType == R.drawable.bar1 || tableType == R.drawable.bar2 || tableType == R.drawable.bar3 || tableType == R.drawable.bar4;
    }

    /**
     * Creates a table with a random sync id, a name of "*" plus 0–98, design 0 and the current
     * section and shop. It is placed at a random spot in the top-left third of the map. The map
     * must be at least 3 px in each dimension, because nextInt needs a positive bound.
     */
    private ParkLocationsModel addTable() {
        final ParkLocationsModel newTable = new ParkLocationsModel();
        newTable.setId(SimpleUtils.getRandomId(ParkLocationsModel.TABLE_SYNC_ID));
        newTable.setName("*" + new Random().nextInt(99));
        newTable.setDesignType(0);
        newTable.setAreaGroup((short) selectedSectionId);
        newTable.setIdShop(shopId);

        int tablePosY = new Random().nextInt(tableLayout.getWidth() / 3);
        int tablePosX = new Random().nextInt(tableLayout.getHeight() / 3);
        newTable.setLocY(tablePosY);
        newTable.setLocX(tablePosX);

        newTable.setScale(1.0);

        // The button is shown and animated at once, while the save runs on io. The DaoChangeEvent
        // is posted only after the save completes.
        final ImageButton draggableView = buildTableButton(newTable);
        draggableView.setTag(R.id.TAG_PARK_LOCATION_ID, newTable);
        draggableView.setOnClickListener(this);
        draggableView.setOnLongClickListener(this);

        draggableView.startAnimation(createScaleAnimation());


        newTable.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Object>() {
            @Override
            public void call(Object result) {
                Toast.makeText(TableMapActivity.this, R.string.table_map_new_created, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new SQLDataEvents.DaoChangeEvent(newTable));
            }
        });

        return newTable;
    }

    /**
     * Grows from nothing to full size around the view's bottom-left corner (X 0, Y 1.0 of itself),
     * with overshoot, lasting 600 ms after a 100 ms offset.
     */
    private Animation createScaleAnimation() {
        Animation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setDuration(600);
        scaleAnimation.setStartOffset(100);
        return scaleAnimation;
    }

    /**
     * Scales from 20% and fades in together. The second setInterpolator replaces the first, so the
     * overshoot tension is 8. It starts immediately with a 200 ms delay and runs for 800 ms.
     */
    private AnimatorSet animateView(final View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",  0.2f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",  0.2f, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setInterpolator(new OvershootInterpolator(8f));
        animatorSet.setStartDelay(200);
        animatorSet.setDuration(800);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Refuses when there are no sections or the default section 0 is selected. It removes the
     * first matching section (the break avoids modifying the list while iterating), then selects
     * the first remaining section, or a default section with id 0 when none remain, and saves the
     * list.
     */
    private void deleteSection() {
        if (sections.size() < 1 || selectedSectionId == 0) {
            Toast.makeText(TableMapActivity.this, "Cannot remove this section", Toast.LENGTH_SHORT).show();
            return;
        }

        for (ParkSection section : sections) {
            if (section.id == selectedSectionId) {
                Timber.i("ParkLocation section deleted #%d (%s). User: #%d", section.id, section.name, PreferencesUtils.getInstance().getCurrentEmployeeId());
                sections.remove(section);
                break;
            }
        }

        selectSection(sections.isEmpty() ? new ParkSection() : sections.get(0));
        persistSections();
        invalidateOptionsMenu();
    }

    /**
     * Returns 0 when there are no sections, so the first new section gets id 1. For example, with
     * ids 1 and 3 the next id is 4, so deleted ids below the maximum are not reused.
     */
    public int getLargestParkSectionId() {
        int largestId = 0;
        for (ParkSection section : sections) {
            largestId = Math.max(section.id, largestId);
        }
        return largestId;
    }

    /**
     * Blank names are ignored and the name is trimmed. The new section appears as a menu item but
     * is not selected.
     */
    private void showAddSectionDialog() {
        final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.action_add_table_section);
        dialog.setEditText(R.string.park_location_name);
        dialog.setButtonPositive(R.string.action_save);
        dialog.setOnClickListener((dialogInterface, button) -> {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                final String sectionName = dialog.getEditTextValue();
                if (!TextUtils.isEmpty(sectionName)) {
                    final int nextSectionId = getLargestParkSectionId() + 1;
                    Timber.i("ParkLocation section added #%d (%s). User: #%d", nextSectionId, sectionName, PreferencesUtils.getInstance().getCurrentEmployeeId());
                    sections.add(new ParkSection(nextSectionId, sectionName.trim()));
                    persistSections();
                    invalidateOptionsMenu();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "section-name-dialog");
    }

    private ParkSection findSelectedSection() {
        for (ParkSection section : sections) {
            if (section.id == selectedSectionId) {
                return section;
            }
        }
        return null;
    }

    /**
     * Does nothing when the selected id is not in the list, as with the default section 0, which
     * is never stored. A renamed name is stored without trimming.
     */
    private void renameSection() {
        final ParkSection selectedSection = findSelectedSection();
        if (selectedSection == null) {
            return;
        }
        final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.action_add_table_section);
        dialog.setEditText(R.string.park_location_name);
        dialog.setEditTextValue(selectedSection.name);
        dialog.setButtonPositive(R.string.action_save);
        dialog.setOnClickListener((dialogInterface, button) -> {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                final String sectionName = dialog.getEditTextValue();
                if (!TextUtils.isEmpty(sectionName)) {
                    selectedSection.name = sectionName;
                    persistSections();
                    invalidateOptionsMenu();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "section-name-dialog");
    }

    /**
     * Rewrites the whole section list as a set of JSON strings. A set has no order, which is why
     * loadSections sorts after reading. apply() writes asynchronously.
     */
    private void persistSections() {
        final Gson gson = new GsonBuilder().create();
        final Set<String> parkLocationSections = new HashSet<>();
        for (ParkSection section : sections) {
            parkLocationSections.add(gson.toJson(section));
        }

        final SharedPreferences.Editor e = PreferencesUtils.getInstance().getEditor();
        e.putStringSet(PreferencesUtils._Fields.PARK_LOCATION_SECTIONS.getKey(), parkLocationSections);
        e.apply();
        Timber.i("ParkLocation sections saved (%s). User: #%d", parkLocationSections, PreferencesUtils.getInstance().getCurrentEmployeeId());
    }

    /**
     * Finds the edited table's button by id, removes it and its name label, and rebuilds it unless
     * the table is hidden. The rebuilt button gets the blink animation. The break stops the scan
     * because the child list has changed. setEditMode then reapplies edit-mode visibility, alpha
     * and long-click to the new views.
     */
    private void updateTableView(ParkLocationsModel editedTable) {
        final int childCount = tableLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = tableLayout.getChildAt(i);
            if (!(view instanceof ImageButton)) {
                continue;
            }

            final ParkLocationsModel posTable = (ParkLocationsModel) view.getTag(R.id.TAG_PARK_LOCATION_ID);
            if (editedTable.getId().equals(posTable.getId())) {
                tableLayout.removeView(view);
                removeTableLabel(editedTable);

                if (!editedTable.isVisible()) {
                    // Table is hidden
                    continue;
                }

                final ImageButton imageButton = buildTableButton(editedTable);
                imageButton.setTag(R.id.TAG_PARK_LOCATION_ID, editedTable);

                final Animation blinkAnimation = createBlinkAnimation();
                imageButton.setAnimation(blinkAnimation);
                break;
            }
        }

        setEditMode(editMode);
    }

    /**
     * Walks backwards so removing a child does not skip the next one. Summary views carry the same
     * model tag but are excluded by their "summary" type.
     */
    private void removeTableLabel(final ParkLocationsModel table) {
        for (int i = tableLayout.getChildCount() - 1; i >= 0; i--) {
            final View child = tableLayout.getChildAt(i);
            if (child instanceof TextView && child.getTag(R.id.TAG_PARK_LOCATION_ID) != null
                    && table.getId().equals(((ParkLocationsModel) child.getTag(R.id.TAG_PARK_LOCATION_ID)).getId())
                    && !"summary".equals(child.getTag(R.id.TAG_PARK_ID_TYPE))) {
                tableLayout.removeView(child);
            }
        }
    }

    /**
     * Copies the bitmap as mutable and sets every pixel's hue while keeping its saturation, value
     * and alpha. The input is recycled, so callers must use only the returned bitmap. Cost grows
     * with the pixel count because each pixel is read and written one at a time.
     */
    public static Bitmap hue(Bitmap bitmap, float hue) {
        Bitmap dstBitmap = bitmap.copy(bitmap.getConfig(), true);

        final int width = dstBitmap.getWidth();
        final int height = dstBitmap.getHeight();
        float[] hsv = new float[3];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = dstBitmap.getPixel(col, row);
                Color.colorToHSV(pixel, hsv);
                hsv[0] = hue;
                dstBitmap.setPixel(col, row, Color.HSVToColor(Color.alpha(pixel), hsv));
            }
        }

        bitmap.recycle();
        return dstBitmap;
    }

    /**
     * Tints the whole drawable gray over its own pixels and changes the passed drawable in place,
     * returning the same instance.
     */
    public Drawable convertHue(Drawable drawable) {
        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Saturation 0.2 keeps 20% of the colour. The filter is set on the passed drawable, which is
     * returned.
     */
    public Drawable convertToGrayscale(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.2f);

        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));

        return drawable;
    }

    /**
     * Serialised to and from the "id" and "name" JSON keys in persistSections and loadSections.
     * compareTo orders by descending id, so ids 1, 3, 2 sort to 3, 2, 1. The no-argument form
     * gives id 0 and a null name, which deleteSection uses as the fallback section.
     */
    public class ParkSection implements Comparable<ParkSection> {
        @SerializedName("id")
        final public int id;
        @SerializedName("name")
        public String name;

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ParkSection{");
            sb.append("id=").append(id);
            sb.append(", name='").append(name).append('\'');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int compareTo(@NonNull ParkSection other) {
            return Integer.compare(other.id, this.id);
        }

        public ParkSection() {
            this.id = 0;
        }

        public ParkSection(int sectionId, String sectionName) {
            this.id = sectionId;
            this.name = sectionName;
        }
    }

    /**
     * One listener serves both close and button clicks, so any close saves the dialog's current
     * values. Scale is capped at 10. The negative button hides the table; any other outcome stamps
     * the current shop, so editing a table from another shop moves it to this shop. After saving,
     * updateTableView redraws it.
     */
    private void showTableEditor(final ParkLocationsModel table) {
        final TableEditorDialog dialog = TableEditorDialog.newInstance(table);

        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                table.setName(dialog.getTableName());
                table.setRotation(dialog.getTableRotation());
                table.setScale(Math.min(10.0, dialog.getTableScale()));
                table.setDesignType(dialog.getTableType());
                if (which == DialogInterface.BUTTON_NEGATIVE) { // Remove
                    table.setVisible(false);
                } else {
                    table.setIdShop(shopId);
                }

                table.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                        Timber.i("ParkLocation Table edited #%d (%s). User: #%d", table.getId(), table.getName(), PreferencesUtils.getInstance().getCurrentEmployeeId());
                        Toast.makeText(TableMapActivity.this, "Saved", Toast.LENGTH_SHORT).show();

                        updateTableView(table);
                    }
                });
            }
        };

        dialog.setOnCloseListner(clickListener);
        dialog.setOnClickListener(clickListener);
        dialog.show(getSupportFragmentManager(), "table-edit-dialog");
    }

    /**
     * Enabling resets the scroll to the origin. Every TextView (names and summaries) is hidden in
     * edit mode. Buttons drop to 80% opacity and get the long-click drag listener only while
     * editing, which overrides the listener that buildTableButton sets. The title, bar colour and
     * menu follow the mode.
     */
    private void setEditMode(final boolean enabled) {

        if (enabled) {
            tableLayout.scrollTo(0, 0);
        }

        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            final View view = tableLayout.getChildAt(i);
            if (enabled && view instanceof TextView) {
                view.setVisibility(View.GONE);
            } else if (!enabled && view instanceof TextView) {
                view.setVisibility(View.VISIBLE);
            } else if (view instanceof ImageButton) {
                view.setAlpha(enabled ? 0.8f : 1.0f);

                if (!enabled) {
                    view.setOnLongClickListener(null);
                } else {
                    view.setOnLongClickListener(this);
                }
            }
        }

        this.editMode = enabled;
        if (enabled) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_table_map) + " (EDIT)");
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#814e77")));
        } else {
            getSupportActionBar().setTitle(getString(R.string.title_activity_table_map));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D32F2F")));
        }

        invalidateOptionsMenu();
    }

    /**
     * Runs only in SQL server mode. It adds a card that removes itself after 25 s or when its
     * close button is tapped. Type 2 marks a changed order and type 1 a removed one; any other
     * type leaves the title unset. Sound failures are logged and do not stop the card.
     */
    @UiThread
    private void showOrderNotification(final int notificationType, final OrdersModel order) {

        if(!PreferencesUtils.getInstance().isSQLServerMode()) {
            return;
        }

        final ViewGroup container = findViewById(R.id.notification_area_layout);
        final View notification = getLayoutInflater().inflate(R.layout.table_map_notif, null);

        final Runnable clearNotification = new Runnable() {
            @Override
            public void run() {
                container.removeView(notification);
            }
        };

        container.postDelayed(clearNotification, 25000);

        final TextView txtTitle = notification.findViewById(R.id.textTitle);
        final TextView txtDesc = notification.findViewById(R.id.textDescription);
        final ImageButton notificationClose = notification.findViewById(R.id.imageButton);
        notificationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(notification);
            }
        });

        if (notificationType == 2) {
            txtTitle.setText(String.format(Locale.ENGLISH, "%s (#%d)", getString(R.string.table_map_order_changed), order.getOrderSerialNumber()));
        } else if (notificationType == 1) {
            txtTitle.setText(String.format(Locale.ENGLISH, "%s (#%d)", getString(R.string.table_map_order_removed), order.getOrderSerialNumber()));
        }

        txtDesc.setText(order.getSummaryTrimmed(96, ""));

        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
            r.play();
        } catch (Exception e) {
            Timber.e(e);
        }

        container.addView(notification);
    }


    /**
     * Zips the orders newer than lastOrderVersion with the table list; both are delivered on the
     * main thread. Merged orders and reset flags feed a per-table stream filtered to the selected
     * section. Errors show one dialog and end the stream empty. Completion hides the progress bar
     * and widens later order queries.
     */
    private void loadTableMap() {

        Observable.zip(
                getOrdersObservable(lastOrderVersion).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                getParkLocationsObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                new Func2<List<OrdersModel>, List<ParkLocationsModel>, List<ParkLocationsModel>>() {
                    @Override
                    public List<ParkLocationsModel> call(List<OrdersModel> ordersList, List<ParkLocationsModel> parkLocationsModels) {

                        // Each changed order goes through three cases: a paid or canceled order is
                        // removed and announced as removed; an order already known is announced as
                        // changed; a new order is added silently. Both announcements also mark its
                        // table for animation.
                        for (final OrdersModel closedOrder : ordersList) {

                            if (closedOrder.getDatePaid() != null || closedOrder.getDateCanceled() != null) {
                                lastParkLocationId = closedOrder.getIdParkLocation();
                                Timber.d("Order is closed: %s", closedOrder);
                                ordersById.remove(closedOrder.getId());
                                lastOrderVersion = Math.max(closedOrder.getVersion(), lastOrderVersion);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOrderNotification(1, closedOrder);
                                    }
                                });
                                continue;
                            }

                            if (ordersById.containsKey(closedOrder.getId())) { // Exists
                                lastParkLocationId = closedOrder.getIdParkLocation();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOrderNotification(2, closedOrder);
                                    }
                                });
                            }

                            // Raising the version here keeps the next query from returning the
                            // same orders again.
                            lastOrderVersion = Math.max(closedOrder.getVersion(), lastOrderVersion);
                            ordersById.put(closedOrder.getId(), closedOrder);
                        }

                        // Status bits are cleared for every cached table on each load, because
                        // bits 1 and 2 are rebuilt below from ordersById.
                        parkLocations = parkLocationsModels;
                        for (ParkLocationsModel l : parkLocations) {
                            l.setStatusBitmask(0);
                        }

                        return parkLocationsModels;
                    }
                }
        ).flatMap(new Func1<List<ParkLocationsModel>, Observable<? extends ParkLocationsModel>>() {
                      @Override
                      public Observable<? extends ParkLocationsModel> call(List<ParkLocationsModel> parkLocationsModels) {
                      // A successful load closes any error dialog still showing from an earlier
                      // failure.
                      if (messageDialog != null && messageDialog.isVisible()) {
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  messageDialog.dismiss();
                              }
                          });
                      }
                      return Observable.from(parkLocationsModels);
                  }
              }
        ).filter(new Func1<ParkLocationsModel, Boolean>() {

            @Override
            public Boolean call(ParkLocationsModel parkLocationsModel) {
                // areaGroup is a short, so the section id is cast the same way before comparing.
                return (parkLocationsModel.getAreaGroup() == (short) selectedSectionId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Func1<Throwable, Observable<? extends ParkLocationsModel>>() {
            @Override
            public Observable<? extends ParkLocationsModel> call(Throwable throwable) {
                // Only one error dialog is opened while one is visible. Returning an empty stream
                // completes normally, so doOnCompleted still runs after an error.
                if (messageDialog == null || !messageDialog.isVisible()) {
                    messageDialog = GenericMessageFragmentDialog.showSQLError(TableMapActivity.this, "Loading map error", throwable);
                }
                return Observable.empty();
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Runs after both success and error; from then on, order queries also return paid
                // and canceled orders.
                progressBar.setVisibility(View.GONE);
                unpaidOnly = false;
            }
        }).forEach(new Action1<ParkLocationsModel>() {
            @Override
            public void call(ParkLocationsModel parkLocationsModel) {

                // The lookup uses equals on the tag. Reusing the cached list keeps the same model
                // instances, so an existing button is found and updated instead of duplicated.
                ImageView tableView = findImageView(tableLayout, R.id.TAG_PARK_LOCATION_ID, parkLocationsModel);
                scrollMaxX = Math.max(parkLocationsModel.getLocX(), scrollMaxX);
                scrollMaxY = Math.max(parkLocationsModel.getLocY(), scrollMaxY);

                if (tableView == null) {
                    tableView = TableMapActivity.this.buildTableButton(parkLocationsModel);
                    tableView.setTag(R.id.TAG_PARK_LOCATION_ID, parkLocationsModel);
                }

                // The id is compared with the boxed lastParkLocationId. After one match it is
                // reset, so the animation plays once.
                if (parkLocationsModel.getId().equals(lastParkLocationId)) {
                    TableMapActivity.this.animateView(tableView);
                    lastParkLocationId = -1;
                }

                // Sums the order totals for this table as an int and displays the sum divided by
                // 1000. For example, 12500 shows as 12.5 in the shop's price format.
                int price = 0;
                int orderCounter = 0;

                // Scans every known order for each table, so the work grows with tables times
                // orders.
                for (OrdersModel order : ordersById.values()) {
                    if (order.getIdParkLocation() == parkLocationsModel.getId()) {
                        orderCounter++;
                        PorterDuffColorFilter filter;
                        // Blue for the first open order, magenta when the table has more open orders
                        if (order.getDateCanceled() == null && order.getDatePaid() == null) {
                            // Bit 1 is set after the first matching order, so the first open order
                            // tints blue. Any later open order tints magenta and sets bit 2, which
                            // makes onClick open the saved-orders list. Each match overwrites the
                            // filter, so the last order visited, in HashMap order, decides the
                            // colour.
                            if (!parkLocationsModel.isStatusBitmask(1)) {
                                filter = new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                filter = new PorterDuffColorFilter(Color.MAGENTA, PorterDuff.Mode.SRC_ATOP);
                                parkLocationsModel.setStatusBitmask(2, true);

                            }
                        } else {
                            // Set Red filter when order is closed
                            filter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                        }

                        Timber.d("StatusBitmask " + parkLocationsModel.getName() + " > " + parkLocationsModel.getStatusBitmask() + " " + Long.toBinaryString(parkLocationsModel.getStatusBitmask()));

                        tableView.setColorFilter(filter);
                        price += order.getTotalPaidTaxIncl();
                        parkLocationsModel.setStatusBitmask(1, true);
                    }
                    // Set the flag of data version
                    lastOrderVersion = Math.max(order.getVersion(), lastOrderVersion);
                }

                // The count suffix appears only for more than one order, for example " (3)".
                String count = orderCounter > 1 ? String.format(Locale.ENGLISH, " (%d)", orderCounter) : "";

                if (orderCounter > 0) {
                    // The summary is found by its "summary" type tag and created only once, placed
                    // near the button's bottom-right corner (10 dp left, 8 dp up). Only non-bar
                    // tables get a click listener on it. Its text is refreshed on each load.
                    TextView sumView = TableMapActivity.this.findSummaryView(tableLayout, R.id.TAG_PARK_LOCATION_ID, parkLocationsModel);
                    if (sumView == null) {
                        sumView = new TextView(tableView.getContext());

                        sumView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        sumView.setTag(R.id.TAG_PARK_LOCATION_ID, tableView.getTag(R.id.TAG_PARK_LOCATION_ID));
                        sumView.setTag(R.id.TAG_PARK_ID_TYPE, "summary");

                        if (!TableMapActivity.this.isBarDesign(TableEditorDialog.ICONS[((ParkLocationsModel) tableView.getTag(R.id.TAG_PARK_LOCATION_ID)).getDesignType()])) {
                            sumView.setOnClickListener(TableMapActivity.this);
                        }
                        sumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        sumView.setX(tableView.getX() + tableView.getLayoutParams().width - (10 * density));
                        sumView.setY(tableView.getY() + tableView.getLayoutParams().height - (8 * density));
                        sumView.setBackgroundResource(R.drawable.bg_round_corners_table_price);
                        sumView.setPadding((int) (3 * density), (int) (2 * density), (int) (3 * density), (int) (2 * density));
                        sumView.setTextColor(Color.BLACK);
                        sumView.setAlpha(0.9f);

                        tableLayout.addView(sumView);
                    }
                    sumView.setText(String.format(Locale.ENGLISH, "%s%s", PreferencesUtils.getInstance().getPriceFormatterInstance().format(price / 1000.00), count));
                } else {
                    // With no orders, the tint is cleared and any summary label left from an
                    // earlier load is removed.
                    tableView.clearColorFilter();
                    final TextView staleSumView = TableMapActivity.this.findSummaryView(tableLayout, R.id.TAG_PARK_LOCATION_ID, parkLocationsModel);
                    if (staleSumView != null) {
                        tableLayout.removeView(staleSumView);
                    }
                }
            }

        });
    }

    /**
     * After the first load the cached list is returned as is. Otherwise it queries visible,
     * non-deleted tables ordered by Y, then X.
     */
    @NonNull
    private Observable<List<ParkLocationsModel>> getParkLocationsObservable() {
        if (parkLocations != null) {
            return Observable.just(parkLocations);
        }

        final QueryBuilder<ParkLocationsModel, Long> builder = ParkLocationsModel.getDao().queryBuilder();

        try {
            builder.where().eq(ParkLocationsBase._Fields.VISIBLE.getFieldName(), true).and()
                    .eq("_deleted", GenericSyncModel.NOT_DELETED);

            builder.orderBy(ParkLocationsBase._Fields.LOC_Y.getFieldName(), true)
                    .orderBy(ParkLocationsBase._Fields.LOC_X.getFieldName(), true);

        } catch (SQLException e) {
            GenericMessageFragmentDialog.showSQLError(TableMapActivity.this, "Updating tables error", e);
            Timber.e(e, "Getting tables error");
        }

        return OrmLiteRx.query(builder).subscribeOn(Schedulers.io());
    }

    /**
     * Selects this cash register's orders that are not closed and are placed on a table (park
     * location not 0). Paid and canceled orders are skipped while unpaidOnly is set. Only orders
     * with _version above lastVersion that are not deleted are returned, at most 300 rows. For
     * example, lastVersion 0 returns up to 300 orders.
     */
    @NonNull
    public Observable<List<OrdersModel>> getOrdersObservable(final long lastVersion) {
        final QueryBuilder<OrdersModel, Long> builder = OrdersModel.getDao().queryBuilder();
        final Where<OrdersModel, Long> where = builder.where();

        try {
            where.isNull(OrdersBase._Fields.DATE_CLOSED.getFieldName());
            where.and().eq(OrdersBase._Fields.ID_CASH_REGISTER.getFieldName(), PreferencesUtils.getInstance().getCashRegisterId());
            where.and().ne(OrdersBase._Fields.ID_PARK_LOCATION.getFieldName(), 0L);

            if (unpaidOnly) {
                where.and().isNull(OrdersBase._Fields.DATE_CANCELED.getFieldName());
                where.and().isNull(OrdersBase._Fields.DATE_PAID.getFieldName());
            }

            // Only orders changed since the last loaded version
            where.and().gt("_version", lastVersion);
            where.and().ne("_deleted", GenericSyncModel.DELETED);

            builder.limit(300L);

        } catch (SQLException e) {
            GenericMessageFragmentDialog.showSQLError(TableMapActivity.this, "Getting orders error", e);
            Timber.e(e, "SQL Error getting orders");
        }

        return OrmLiteRx.query(builder).subscribeOn(Schedulers.io());
    }

    /**
     * First refresh runs 12 s after resume, then every 6 s. The runnable stops rescheduling once
     * resumed is false or the handler has been cleared, and each resume creates a new handler.
     */
    private void startRefreshTimer() {
        refreshHandler = new Handler();
        final int UPDATE_RATE_MS = 6000;
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                if (!resumed || refreshHandler == null) return;

                loadTableMap();
                refreshHandler.postDelayed(this, UPDATE_RATE_MS);
            }
        };

        int INITIAL_DELAY_MS = 12000;
        refreshHandler.postDelayed(update, INITIAL_DELAY_MS);
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        refreshHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        startRefreshTimer();
    }

    /**
     * Sets the map's layout params to 1.4 times the display size, so 1080 px becomes 1512 px. The
     * cast requires the map's parent to give it FrameLayout params.
     */
    public void setFrameLayoutScreenSize() {
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tableLayout.getLayoutParams();
        params.width = (int) (width * 1.4f);
        params.height = (int) (height * 1.4f);
    }

    /**
     * Checks run in this order: double-tap guard, untagged views ignored, editor in edit mode, bar
     * designs ignored, assign mode, saved-orders list for tables with several open orders, and
     * finally returning the table to the caller.
     */
    @Override
    public void onClick(View v) {
        if (isDoubleClickIntercepted(v)) {
            return;
        }

        if (v.getTag(R.id.TAG_PARK_LOCATION_ID) == null) {
            return;
        }

        // Show table editor when in editmode
        if (editMode) {
            showTableEditor((ParkLocationsModel) v.getTag(R.id.TAG_PARK_LOCATION_ID));
            return;
        }

        if (isBarDesign(TableEditorDialog.ICONS[((ParkLocationsModel) v.getTag(R.id.TAG_PARK_LOCATION_ID)).getDesignType()])) {
            return;
        }

        // if already assigned to specific table
        // then assigned to another directly
        if (getIntent().hasExtra(ARG_ASSIGN_TABLE) && getIntent().getExtras().getBoolean(ARG_ASSIGN_TABLE, false)) {
            // Moves the order to the tapped table, sets its _version to the current time in
            // milliseconds and marks it unsynced. The assign extra is removed only after the
            // update completes, so assign mode stays on until the update succeeds.
            final long orderId = getIntent().getExtras().getLong(ARG_ORDER_ID);
            final ParkLocationsModel locationsModel = (ParkLocationsModel) v.getTag(R.id.TAG_PARK_LOCATION_ID);
            final UpdateBuilder<OrdersModel, Long> b = OrdersModel.getDao().updateBuilder();

            try {
                b.where().eq(OrdersBase._Fields.ID.getFieldName(), orderId);
                b.updateColumnValue(OrdersBase._Fields.ID_PARK_LOCATION.getFieldName(), locationsModel.getId());
                b.updateColumnValue("_version", new Date().getTime());
                b.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);

            } catch (SQLException e) {
                GenericMessageFragmentDialog.showSQLError(TableMapActivity.this, "Updating tables error", e);
                Timber.e(e);
            }

            OrmLiteRx.update(b).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    loadTableMap();
                    EventBus.getDefault().post(new SQLDataEvents.DataSavedEvent(orderId, OrdersModel.class));
                    getIntent().removeExtra(ARG_ASSIGN_TABLE);
                }
            });

            return;
        }

        final ParkLocationsModel tableClicked = ((ParkLocationsModel) v.getTag(R.id.TAG_PARK_LOCATION_ID));
        // Bit 2 was set by the last load when this table had more than one open order. Request
        // code 523 is matched in onActivityResult.
        if (tableClicked.isStatusBitmask(2)) {
            Intent i = new Intent(TableMapActivity.this, SavedOrdersTabActivity.class);
            i.putExtra(ARG_TABLE_ID, tableClicked.getId());
            startActivityForResult(i, 523);
            return;
        }
        final Intent data = new Intent();
        data.putExtra(ARG_TABLE_ID, tableClicked.getId());
        data.putExtra(ARG_TABLE_NAME, tableClicked.getName());

        // Find the first order on specified table
        if (ordersById != null) {
            for (final OrdersModel order : ordersById.values()) {
                if (order.getIdParkLocation() == ((ParkLocationsModel)v.getTag(R.id.TAG_PARK_LOCATION_ID)).getId().longValue()) {
                    data.putExtra(ARG_ORDER_ID, order.getId());
                    break;
                }
            }
        }

        this.setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * Used only while edit mode has set the long-click listener. The plain-text clip matches the
     * MIME check in handleDrag, and the view itself is the local state. The button hides during
     * the drag and ACTION_DRAG_ENDED shows it again.
     */
    @Override
    public boolean onLongClick(View v) {
        View.DragShadowBuilder dragBuilder = new MyDragShadowBuilder(v);
        ClipData.Item item = new ClipData.Item("some-item");


        String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData dragData = new ClipData("some-label", mimeTypes, item);


        v.startDrag(dragData,  dragBuilder, v, 0);
        v.setVisibility(View.INVISIBLE);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the table and order picked in the saved-orders screen to this activity's caller
        // and closes. Without an order id, the map stays open.
        if (requestCode == 523) { // SavedOrderTabs
            if (resultCode == RESULT_OK) {
                if (data.hasExtra(ARG_ORDER_ID)) {
                    Intent resultData = new Intent();
                    resultData.putExtra(ARG_TABLE_ID, data.getExtras().getLong(ARG_TABLE_ID));
                    resultData.putExtra(ARG_ORDER_ID, data.getExtras().getLong(ARG_ORDER_ID));

                    this.setResult(RESULT_OK, resultData);
                    this.finish();
                }
            }
        }
    }

    /**
     * Returns the first ImageView child whose tag equals the model; ImageButtons match because
     * they are ImageViews. Returns null when the table has no button yet.
     */
    private ImageView findImageView(@NonNull final ViewGroup layout, final int tagId, @NonNull final Object tag) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View view = layout.getChildAt(i);
            if (view instanceof ImageView
                    && tag.equals(view.getTag(tagId))) {

                return (ImageView) view;
            }
        }
        return null;
    }

    /**
     * Matches only TextViews tagged both with the model and with the "summary" type, so name
     * labels are never returned. Returns null when the table has no summary yet.
     */
    private TextView findSummaryView(@NonNull final ViewGroup layout, final int tagId, @NonNull final Object tag) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View view = layout.getChildAt(i);
            if (view instanceof TextView
                    && tag.equals(view.getTag(tagId))
                    && "summary".equals(view.getTag(R.id.TAG_PARK_ID_TYPE))) {

                return (TextView) view;

            }
        }
        return null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fixed menu ids are handled first. Section items are matched in the default branch by
        // comparing the item id with each section id.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_move:
                setEditMode(!editMode);
                return true;

            case R.id.action_add_table:
                addTable();
                return true;

            case R.id.action_switch:
                CompanySwitchActivity.startActivity(TableMapActivity.this, 1);
                return true;

            case R.id.action_add_table_section:
                showAddSectionDialog();
                return true;

            case R.id.action_rename_table_section:
                renameSection();
                return true;

            case R.id.action_delete:
                deleteSection();
                return true;

            case R.id.action_lock:
                // Opens PIN entry with the logout flag set.
                final Intent i = new Intent(this, PinEntryActivity.class);
                i.putExtra("arg_logout", true);
                startActivity(i);
                return true;

            default:
                for (final ParkSection section : sections) {
                    if (item.getItemId() == section.id) {
                        selectSection(section);
                        return true;
                    }
                }
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Without permission, editing and section management are hidden. With permission, add, delete
     * and rename appear only in edit mode. Switch and lock are hidden in edit mode or when their
     * feature is off. Each section is added with its id as both item id and order.
     * invalidateOptionsMenu rebuilds this after permission, section and mode changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_park_locations, menu);

        if (!hasPermission) {
            hideMenuItem(menu, R.id.action_move);
            hideMenuItem(menu, R.id.action_add);
            hideMenuItem(menu, R.id.action_delete);
            hideMenuItem(menu, R.id.action_rename_table_section);
        } else {
            if (!editMode) {
                hideMenuItem(menu, R.id.action_add);
                hideMenuItem(menu, R.id.action_delete);
                hideMenuItem(menu, R.id.action_rename_table_section);
            }
        }

        if (editMode || !PreferencesUtils.getInstance().isFeatureSwitchLocation()) {
            hideMenuItem(menu, R.id.action_switch);
        }

        if (editMode || !PreferencesUtils.getInstance().isFeatureUserManagement()) {
            hideMenuItem(menu, R.id.action_lock);
        }

        for (final ParkSection section : sections) {
            menu.add(Menu.NONE, section.id, section.id, section.name).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return true;
    }

    /**
     * Draws the dragged table with a red dashed outline: 2 dp stroke width and 10 dp dashes and
     * gaps.
     */
    public class MyDragShadowBuilder extends View.DragShadowBuilder {

        private Paint strokePaint;
        private Point shadowSize;
        /**
         * A scale of 1 keeps the shadow the same size as the dragged view.
         */
        final float scaleX = 1.f;
        final float scaleY = 1.f;

        public MyDragShadowBuilder(View v) {
            super(v);
            strokePaint = new Paint();
            strokePaint.setColor(Color.RED);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2 * density);
            strokePaint.setPathEffect(new DashPathEffect(new float[]{10 * density, 10 * density}, 0));
        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the system.
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // Defines local variables
            int width, height;
            // The shadow takes the view's size, and the touch point is its centre. The drop code
            // subtracts the view's pivot, which defaults to its centre, so the table lands where
            // the shadow was shown.
            width = (int) (getView().getWidth() * scaleX);
            height = (int) (getView().getHeight() * scaleY);


            // Sets the size parameter's width and height values. These get back to the system through the size parameter.
            size.set(width, height);
            // Set the size of the canvas based on the fixed size of the drag target
            shadowSize = size;



            // Sets the touch point's position to be in the middle of the drag shadow
            touch.set(width / 2, height / 2);
        }

        // Defines a callback that draws the drag shadow
        @Override
        public void onDrawShadow(Canvas canvas) {
            // The scale is 1 while the shadow matches the view's size. The outline is drawn inset
            // by 2 px, then the view is drawn over it.
            canvas.scale((float)shadowSize.x / getView().getWidth(), (float)shadowSize.y / getView().getHeight());
            canvas.drawRect(0, 0, getView().getWidth() - 2, getView().getHeight() - 2, strokePaint);
            getView().draw(canvas);
        }
    }
}
