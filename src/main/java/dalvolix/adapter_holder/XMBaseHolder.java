/*
 * Holds one inflated list row and a cache of its child views keyed by id. The adapter calls get
 * with the recycled convertView. A null view leads to inflating the layout and tagging the new row
 * with its holder, and a non-null one gives back the holder from that tag with its position
 * updated. Child views are looked up once through getView and then served from the SparseArray.
 * The setter helpers use that lookup and return the holder, so calls can be chained.
 */
package dalvolix.adapter_holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView的Holder类
 */
public class XMBaseHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    /**
     * 获取已有的Holder，没有则新建
     */
    public static XMBaseHolder get(Context context, ViewGroup parent, View convertView, int layoutId, int position,
            int itemHeight) {
        if (convertView == null) {
            return new XMBaseHolder(context, parent, layoutId, position, itemHeight);
        } else {
            // A recycled view must have been made by this class, because its tag is cast to
            // XMBaseHolder. The itemHeight is not applied again to reused rows.
            XMBaseHolder holder = (XMBaseHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public XMBaseHolder(Context context, ViewGroup parent, int layoutId, int position, int itemHeight) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Inflating against the parent without attaching gives the row layout params from that
        // parent, and the height override below relies on them.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (itemHeight > 0) {
            ViewGroup.LayoutParams params = mConvertView.getLayoutParams();
            params.height = itemHeight;
            mConvertView.setLayoutParams(params);
        }
        // This tag lets get find the holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // When the lookup finds nothing it stores null, so that id is searched again on every
        // call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    /**
     * 获取view
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 获取位置
     */
    public int getPosition() {
        return mPosition;
    }

    /*** 封装的一些基本方法 ***/

    /**
     * 给Button Textview edittext设置text
     */
    public XMBaseHolder setText(int viewId, String text) {
        View view = getView(viewId);
        // Button and EditText are both TextView subclasses, so every TextView gets the text. Other
        // views only print a message to standard error.
        if (view instanceof Button) {
            ((Button) view).setText(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else {
            System.err.println("Ths view is not the type which cannot set text!");
        }
        return this;
    }

    /**
     * Button Textview edittext 设置字体颜色
     */
    public XMBaseHolder setTextColor(int viewId, int textColor) {
        View view = getView(viewId);
        // Uses the same type checks as setText, so every TextView gets the colour and other views
        // only print a message.
        if (view instanceof Button) {
            ((Button) view).setTextColor(textColor);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        } else if (view instanceof EditText) {
            ((EditText) view).setTextColor(textColor);
        } else {
            System.err.println("Ths view is not the type which cannot set text!");
        }
        return this;
    }

    /**
     * 给ImageButton ImageView设置imgId
     */
    public XMBaseHolder setImageResource(int viewId, int imgId) {
        View view = getView(viewId);
        // ImageButton is an ImageView subclass, so every ImageView gets the resource. Other views
        // only print a message to standard error.
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageResource(imgId);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(imgId);
        } else {
            System.err.println("Ths view is not the type which cannot set image resource!");
        }
        return this;
    }

    /**
     * 设置view隐藏
     */
    public XMBaseHolder setViewGone(int id) {
        // The id must exist in this row's layout, because a missing view is null here. The same
        // holds for the other visibility and background helpers.
        getView(id).setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置view显示
     */
    public XMBaseHolder setViewVisible(int id) {
        getView(id).setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置view隐藏，但是保留原有位置
     */
    public XMBaseHolder setViewInVisible(int id) {
        getView(id).setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * 设置view背景
     */
    public XMBaseHolder setBackground(int viewId, int imgId) {
        View view = getView(viewId);
        view.setBackgroundResource(imgId);
        return this;
    }

}
