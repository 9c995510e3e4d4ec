package app.daltanor.com.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewHelper {

    public static final int SCREEN_LDPI = 0;

    /**
     * For normal density screens
     */
    public static final int SCREEN_MDPI = 1;

    /**
     * For high-density screens
     */
    public static final int SCREEN_HDPI = 2;
    /**
     * -1 means not yet computed; otherwise it holds one of the SCREEN_ constants.
     */
    public static int screenType = -1;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Cached tri-state for isTablet(): 0 means unknown, 1 means tablet, -1 means not a tablet.
     */
    private byte isTablet = 0;
    /**
     * Reference View.
     */
    private View layout;
    /**
     * Reference Activity.
     */
    private Activity activity;
    /**
     * Inflater.
     */
    private LayoutInflater inflater;
    /**
     * Key value pair. Where key is Resource Id and value is reference value
     * ,i.e, view.
     */
    private SparseArray<View> map = new SparseArray<>();
    /**
     * List of views for whom no ids were set.
     */
    private ArrayList<View> noIdViews = new ArrayList<>();
    private ViewGroup titleLayout;

    /**
     * This constructor is used when there is a call from activity.
     *
     * @param activity
     * @param layout
     */
    public ViewHelper(Activity activity, int layout) {
        // activity must be set before initScreen, which reads the window manager from it.
        this.activity = activity;
        initScreen();

        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // setContentView must run before android.R.id.content is looked up. That frame then holds
        // the inflated layout as its first child, which addView(int) relies on.
        this.activity.setContentView(layout);

        this.layout = (ViewGroup) activity.findViewById(android.R.id.content);

        processMap(this.layout);
        // An Activity that implements OnClickListener receives clicks only from the views mapped
        // at this point. Views mapped later are not wired.
        if (activity instanceof View.OnClickListener)
            this.setOnClickListener((View.OnClickListener) activity);

    }

    public ViewHelper(Dialog dialog, int layout) {
        inflater = (LayoutInflater) dialog.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(layout);
        this.layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        processMap(this.layout);
        if (dialog instanceof View.OnClickListener)
            this.setOnClickListener((View.OnClickListener) dialog);
    }

    public ViewHelper(Context context, View view) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = (ViewGroup) view;
        processMap(this.layout);
        if (context instanceof View.OnClickListener)
            this.setOnClickListener((View.OnClickListener) context);
    }

    /**
     * This constructor is used when there is a call from any class other than
     * activity.
     *
     * @param layout
     */
    public ViewHelper(View layout) {
        inflater = (LayoutInflater) layout.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.layout = layout;
        processMap(this.layout);
    }

    private Animation createTranslateAnimation(float fromX, float toX,
                                               float fromY, float toY) {
        // Values are fractions of the view's own size, so fromX 0 to toX 1 slides it by its full
        // width over 3000 ms.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        slide.setDuration(3000);
        slide.setInterpolator(activity, android.R.anim.decelerate_interpolator);
        // Filling before and after holds the start position until the animation begins and the end
        // position once it ends, instead of snapping back.
        slide.setFillEnabled(true);
        slide.setFillBefore(true);
        slide.setFillAfter(true);

        return slide;
    }

    private void initScreen() {

        // screenType is static, so the metrics are read once per process and shared by every
        // instance. A density not listed below leaves it at -1, so the next Activity-based
        // constructor reads the metrics again. screenWidth and screenHeight are only refreshed
        // together with that read.
        if (screenType == -1) {
            WindowManager windowManager = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Tablets are classed as SCREEN_HDPI whatever their density.
            if (isTablet())
                screenType = SCREEN_HDPI;
            else {
                switch (outMetrics.densityDpi) {
                    case DisplayMetrics.DENSITY_MEDIUM:
                        screenType = SCREEN_MDPI;
                        break;

                    case DisplayMetrics.DENSITY_HIGH:
                    case DisplayMetrics.DENSITY_XHIGH:
                    case DisplayMetrics.DENSITY_XXHIGH:
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        screenType = SCREEN_HDPI;
                        break;

                    // This case falls into default, which only breaks, so the result is the same.
                    case DisplayMetrics.DENSITY_LOW:
                        screenType = SCREEN_LDPI;
                    default:
                        break;
                }
            }
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;

        }
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge size classes both count as tablet, because the masked size values are
        // ordered small < normal < large < xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Used to add a footer view to a ListView.
     *
     * @param listView ListView.
     * @param footer   Footer view to be added.
     */
    @Deprecated
    public void addFooterView(ListView listView, View footer) {
        listView.addFooterView(footer);
        processMap(footer);
    }

    /**
     * add a view to layout.
     *
     * @param layout Resource id of the View to be added.
     */
    public void addView(int layout) {
        View child = inflater.inflate(layout, null, false);
        // For the Activity and Dialog constructors this is the content frame, so child 0 is the
        // root of the set layout. For the View constructors it is the first child of the given
        // view.
        ViewGroup parent = (ViewGroup) this.layout;
        parent = (ViewGroup) parent.getChildAt(0);
        parent.addView(child);
        processMap(child);
    }

    /**
     * Adds view to the parent view.
     *
     * @param parentViewId Id of the parent view
     * @param child        View to be added.
     */
    public void addView(int parentViewId, View child) {
        // An unknown parent id is silently ignored. The whole parent subtree is mapped again, not
        // only the child.
        View parent = map.get(parentViewId);
        if (parent != null) {
            ((ViewGroup) parent).addView(child);
            processMap(parent);
        }
    }

    /**
     * Used to assign caching of one view to another.
     *
     * @param src src view id.
     * @param dest des view id.
     */
    public void assignViewCache(int src, int dest) {

        // Both ids must be mapped. The rendering of src becomes the background of dest.
        View des = map.get(dest);
        View curView = map.get(src);

        // The drawing cache is copied into a new bitmap before the cache is disabled, since
        // disabling releases the cached bitmap. The view must be laid out with a nonzero size, or
        // no cache is produced.
        curView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(curView.getDrawingCache());
        curView.setDrawingCacheEnabled(false);
        des.setBackgroundDrawable(new BitmapDrawable(bitmap));

    }

    /**
     * clears views for all the provided ids.
     *
     * @param ids
     */
    public void clearAllViews(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            // Each id must refer to a ViewGroup.
            if (view != null) {
                ((ViewGroup) view).removeAllViews();
            }

        }
    }

    /**
     * clear caching of previous view
     *
     * @param id id of the view.
     */
    public void clearCache(int id) {
        View view = map.get(id);
        view.setBackgroundDrawable(null);

    }

    /**
     * Clears focus of the provided ids.
     *
     * @param ids
     */
    public void clearFocus(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                if (view instanceof EditText) {
                    view.clearFocus();
                }
            }
        }
    }

    /**
     * clear image form ImageView from memory.
     *
     * @param id Id of the ImageView
     */
    public void clearImage(int id) {
        View imageView = map.get(id);

        if (imageView != null) {
            ((ImageView) imageView).setImageBitmap(null);
        }

    }

    /**
     * Disables the components based upon the provided ids.
     *
     * @param ids
     */
    public void disable(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                view.setEnabled(false);
            }
        }
    }

    /**
     * Sets the previous view as background for current.
     *
     * @param id id of the current view.
     */
    public void drawCache(int id) {
        View curView = map.get(id);
        // The view's current rendering becomes its own background, with the same
        // copy-before-disable order as assignViewCache.
        curView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(curView.getDrawingCache());
        curView.setDrawingCacheEnabled(false);
        curView.setBackgroundDrawable(new BitmapDrawable(bitmap));

    }

    /**
     * Enables the components based upon the provided ids.
     *
     * @param ids
     */
    public void enable(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Returns the view by the provided index.
     *
     * @param index index of the view.
     * @return Returns the provided view.
     */
    public View getChildAt(int index) {
        return ((ViewGroup) layout).getChildAt(index);
    }

    /**
     * Returns the context associated with the Layout.
     */
    public Context getContext() {
        return layout.getContext();
    }

    /**
     * Return the header views present in ListView.
     *
     * @param listId Id of the ListView
     * @return Returns Integer value as header count.
     */
    public int getHeaderCount(int listId) {

        ListView listView = (ListView) map.get(listId);
        return listView.getHeaderViewsCount();
    }

    /**
     * This method is used to return the value of the text field.
     *
     * @param id Id of the Field
     * @return Returns the String values of Field Id.
     */
    public String getText(int id) {
        return ((TextView) getView(id)).getText().toString();
    }

    /**
     * This method is used to return view associated to particular id.
     *
     * @param id Resource Id
     * @return View mapped to the Resource Id.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) map.get(id);
    }

    /**
     * To return particular ViewGroup based upon id.
     *
     * @param id Resource Id
     */
    public ViewGroup getViewGroup(int id) {
        return (ViewGroup) map.get(id);
    }

    /**
     * Sets the views gone based upon the provided Id's.
     *
     * @param ids
     */
    public void gone(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Set the views invisible based upon the provided Id's.
     *
     * @param ids
     */
    public void hide(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Used to inflate the view which can be used in the parent view
     *
     * @param layout           Id of the layout to be inflated.
     * @param root             ViewGroup to be used as rootView for inflated layout.
     * @param attachToRootView Need to be attached or not.
     * @return Returns the inflated view.
     */
    public View inflate(int layout, ViewGroup root, boolean attachToRootView) {
        // With attachToRootView true the inflater returns root, so the whole root subtree is
        // mapped, not only the new layout.
        View view = inflater.inflate(layout, root, attachToRootView);
        processMap(view);
        return view;
    }

    public boolean isTablet() {
        // Requires activity, which only the Activity constructor sets.
        if (isTablet == 0)
            isTablet = isTablet(activity) ? (byte) 1 : -1;

        return isTablet == 1;
    }

    /**
     * Maps the unique view ids of the view along with reference.
     *
     * @param view View to be mapped.
     */
    public void processMap(View view) {
        // Views with View.NO_ID (-1) cannot be looked up, so they go to noIdViews, which setFonts
        // also walks. When two views share an id, the one put last wins. Calling this again on an
        // already mapped subtree puts the same entries again and appends its id-less views to
        // noIdViews a second time.
        if (view.getId() != View.NO_ID)
            map.put(view.getId(), view);
        else
            noIdViews.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) view;
            // Children are visited from the last index to the first, so among siblings with the
            // same id the lower-index one ends up in the map. A child ViewGroup is put here and
            // again at the top of its own recursive call, so an id-less ViewGroup is listed twice
            // in noIdViews.
            for (int i = parentViewGroup.getChildCount() - 1; i >= 0; i--) {

                View cview = parentViewGroup.getChildAt(i);
                if (cview.getId() != View.NO_ID)
                    map.put(cview.getId(), cview);
                else
                    noIdViews.add(cview);

                if (cview instanceof ViewGroup)
                    processMap(cview);
            }
        }
    }

    /**
     * Requests focus for component based upon their id.
     *
     * @param id Id of the view
     */
    public void requestFocus(int id) {
        // A single id resolves to this overload rather than the varargs one. It focuses any view
        // type and throws if the id is not mapped.
        map.get(id).requestFocus();
    }

    /**
     * Requests focus for component based upon their id.
     *
     * @param ids
     */
    public void requestFocus(int... ids) {
        // Only EditText views are focused; other ids are skipped.
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                if (view instanceof EditText) {
                    view.requestFocus();
                }
            }
        }
    }

    /**
     * Saves the visibility states of the provided views.
     *
     * @param outState
     * @param ids      of the views for which visibility states needs to be saved.
     */
    public void saveStates(Bundle outState, int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                // The key is the id followed by ".visibility", e.g. id 42 gives "42.visibility".
                // The value is View.VISIBLE, INVISIBLE or GONE.
                outState.putInt(id + ".visibility", view.getVisibility());

            }
        }
    }

    /**
     * This method is used to set adapter and click listener to AdapterView.
     *
     * @param id       Resource Id of the AdapterView.
     * @param adapter  BaseAdapter to be set for Data View.
     * @param listener Click listener to be added for the adapter.
     */
    public void setAdapter(int id, BaseAdapter adapter,
                           AdapterView.OnItemClickListener listener) {
        AdapterView adr = (AdapterView) map.get(id);
        adr.setAdapter(adapter);
        adr.setOnItemClickListener(listener);
    }

    /**
     * set animation to the layout.
     *
     * @param animResId
     */
    public void setAnimation(int animResId) {
        // Requires activity, which only the Activity constructor sets.
        layout.setAnimation(AnimationUtils.loadAnimation(activity, animResId));
    }

    /**
     * Sets drawable as background for View.
     *
     * @param id       Resource Id of the View.
     * @param drawable drawable to be set.
     */
    public void setBackground(int id, Drawable drawable) {
        getView(id).setBackground(drawable);
    }

    public void setBackgroundColor(int id, int r) {
        // r is a color resource id resolved against activity, so this requires the Activity
        // constructor.
        getView(id).setBackgroundColor(
                ContextCompat.getColor(activity, r));
    }

    /**
     * Sets Resource as background for View.
     *
     * @param id         Resource Id of the View.
     * @param resourceId Resource Id of the Drawable.
     */
    public void setBackgroundResource(int id, int resourceId) {
        getView(id).setBackgroundResource(resourceId);
    }

    /**
     * Enable or disable element based on the Boolean value.
     *
     * @param id    Resource Id of View.
     * @param value Boolean value.
     */
    public void setEnabled(int id, boolean value) {
        getView(id).setEnabled(value);
    }

    /**
     * Sets error to the fields. Where first parameter is Resource Id and
     * second parameter is String message.
     *
     * @param value Set integer as first parameter for resource Id and string for error
     *              message.
     */
    public void setErrors(Object... value) {

        // Arguments come in pairs, an Integer id then a CharSequence, e.g. setErrors(R.id.name,
        // "Required", R.id.mail, "Invalid"). A non-Integer id throws ClassCastException. Only
        // EditText views get the error.
        for (int i = 0; i < value.length; i += 2) {

            View view = map.get((int) value[i]);

            if (view != null) {
                if (view instanceof EditText) {
                    ((EditText) view)
                            .setError((CharSequence) value[i + 1]);
                }
            }
        }
    }

    /**
     * Sets font to a TextView.
     *
     * @param id   Id of the TextView
     * @param path Path where font is located.
     */
    public void setFont(int id, String path) {
        TextView tv;
        View view = map.get(id);
        if (view != null) {
            // The path is relative to the assets folder, e.g. "fonts/x.ttf". The typeface is
            // loaded again on each call and requires activity.
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), path);
            tv = (TextView) view;
            tv.setTypeface(tf);
        }
    }

    /**
     * Sets fonts to all the TextView associated with corresponding Layout.
     *
     * @param path Path where the font is located.
     */
    public void setFonts(String path) {

        int size = map.size();
        int i;
        // One Typeface is loaded and shared by all matched views. This requires activity.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), path);

        for (i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));

            if (view != null) {
                // Exact class match, so Button, EditText and other TextView subclasses keep their
                // font.
                if (view.getClass() == TextView.class) {
                    ((TextView) view).setTypeface(tf);
                }

            }

        }

        size = noIdViews.size();
        for (i = 0; i < size; i++) {
            View view = noIdViews.get(i);
            if (view.getClass() == TextView.class)
                ((TextView) view).setTypeface(tf);
        }
    }

    /**
     * Sets font to a TextView.
     *
     * @param path Path where font is located.
     * @param ids  Id of the TextView
     */
    public void setFonts(String path, int... ids) {
        for (int id : ids)
            setFont(id, path);
    }

    /**
     * To set image to Button or ImageView.
     *
     * @param id      Resource Id of Button or ImageView.
     * @param imageId Resource Id Integer value for drawable.
     */
    public void setImage(int id, int imageId) {
        View view = getView(id);
        // Views other than ImageView get the drawable as background. The id must be mapped.
        if (view instanceof ImageView)
            ((ImageView) view).setImageResource(imageId);
        else
            view.setBackgroundResource(imageId);
    }

    /**
     * To set a bitmap to an ImageView.
     *
     * @param id     Resource Id of the ImageView.
     * @param source Bitmap to be set.
     */
    public void setImageBitmap(int id, Bitmap source) {
        View view = getView(id);
        if (view instanceof ImageView)
            ((ImageView) view).setImageBitmap(source);
    }

    /**
     * Sets the listener to all ListView associated with Layout.
     *
     * @param listener Listener to be added.
     */
    public void setListViewListener(AdapterView.OnItemClickListener listener) {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));

            if (view != null) {
                if (view instanceof ListView)
                    ((ListView) view).setOnItemClickListener(listener);

            }

        }
    }

    /**
     * Sets click listener to all Views based upon id.
     *
     * @param listener Listener to be associated.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));
            // AdapterView throws when given a click listener, so AdapterViews, ListView included,
            // are skipped; their item clicks go through setOnItemClickListener. Only views that
            // have an id and are clickable at call time get the listener.
            if (view != null && view.isClickable() && !(view instanceof ListView) && !(view instanceof AdapterView))
                view.setOnClickListener(listener);
        }

    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));
            // Same filter as setOnClickListener: the view needs an id, must be clickable and must
            // not be an AdapterView.
            if (view != null && view.isClickable() && !(view instanceof ListView) && !(view instanceof AdapterView))
                view.setOnFocusChangeListener(listener);
        }

    }

    /**
     * Sets listener to all AdapterView's associated with Layout.
     *
     * @param listener set listener to data view.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));
            if (view instanceof AdapterView)
                ((AdapterView<?>) view).setOnItemClickListener(listener);
        }

    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));
            // Same filter as setOnClickListener: the view needs an id, must be clickable and must
            // not be an AdapterView.
            if (view != null && view.isClickable() && !(view instanceof ListView) && !(view instanceof AdapterView))
                view.setOnKeyListener(listener);
        }

    }

    /**
     * Sets touch listener to all Views based upon id.
     *
     * @param listener Listener to be associated.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {

        int size = map.size();
        for (int i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));
            // Unlike the click, focus and key variants, clickability is not required here.
            if (view != null && !(view instanceof ListView) && !(view instanceof AdapterView))
                view.setOnTouchListener(listener);
        }

    }

    /**
     * Set the orientation of the activity.
     *
     * @param orientation Orientation of the activity.
     */
    public void setOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * set listener for all spinners.
     *
     * @param listener for Spinner
     */
    public void setSpinnerListener(AdapterView.OnItemSelectedListener listener) {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            View view = map.get(map.keyAt(i));
            if (view != null && view instanceof Spinner)
                ((Spinner) view).setOnItemSelectedListener(listener);

        }
    }

    /**
     * This method is used to set String to TextView.
     *
     * @param id   Resource Id of the view.
     * @param text String value to be set.
     */
    public void setText(int id, String text) {
        View view = getView(id);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }

    /**
     * Set Color to text View based on a color string.
     *
     * @param viewId    Resource Id of the view.
     * @param textColor Color string to be parsed.
     */
    public void setTextColors(int viewId, String textColor) {
        View view = getView(viewId);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.parseColor(textColor));
            }
        }
    }

    /**
     * Sets text to the TextView's. Where first parameter is Resource Id and
     * second parameter is String message.
     *
     * @param value Set integer as first parameter for resource Id and string for text value.
     */
    public void setTexts(Object... value) {

        // Same pairing as setErrors, e.g. setTexts(R.id.a, "x", R.id.b, "y"). Any TextView
        // subclass accepts the text.
        for (int i = 0; i < value.length; i += 2) {

            View view = map.get((int) value[i]);
            if (view != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(((CharSequence) value[i + 1]));
                }
            }
        }
    }

    /**
     * Sets the view as title ,i.e, tittle and icon.
     *
     * @param layout
     * @param resourceId
     */
    public void setTitle(int layout, int resourceId) {

        // The inflated title is not attached to any parent here. Its views are only reachable
        // through the map.
        titleLayout = (ViewGroup) inflater.inflate(layout, null);
        processMap(titleLayout);

    }

    /**
     * Displays the activity provided in the parameter.
     *
     * @param cls Activity to be set.
     */
    public void show(@SuppressWarnings("rawtypes") Class cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Shows the views based upon the provided Id's.
     *
     * @param ids
     */
    public void show(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Toggles the views from invisible to visible and vice versa, based upon
     * the provided Id's.
     *
     * @param ids
     */
    public void toggle(int... ids) {
        for (int id : ids) {
            View view = map.get(id);

            if (view != null) {
                // Both INVISIBLE and GONE become VISIBLE. VISIBLE becomes INVISIBLE, never GONE.
                if (view.getVisibility() == View.VISIBLE)
                    hide(id);
                else
                    show(id);
            }
        }

    }
}
