/*
 * A base list adapter that keeps its own copy of the items and leaves each row's binding to the
 * subclass's convert method. getView gets or creates an XMBaseHolder for the row through
 * XMBaseHolder.get, passing on the layout id and the optional row height. It then hands that
 * holder and the item to convert.
 */
package dalvolix.adapter_holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewHolder+BaseAdapter基类
 * 
 * @param <T>
 *            泛型一个列表
 */
public abstract class XMBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas = new ArrayList<T>();
    protected int mLayoutId;
    /**
     * -1 means no fixed height, because XMBaseHolder only applies values above zero.
     */
    protected int itemHeight = -1;

    /**
     * 构造方法
     */
    public XMBaseAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        setDatas(datas);
        mLayoutId = layoutId;
    }

    public XMBaseAdapter(Context context, List<T> datas, int layoutId, int itemHeight) {
        mContext = context;
        setDatas(datas);
        mLayoutId = layoutId;
        this.itemHeight = itemHeight;
    }

    /**
     * 移除列表中某个position的数据
     * 
     * @return 返回true则移除成功
     */
    public boolean removePosition(int position) {
        try {
            // An out-of-range position makes List.remove throw. The exception is caught, and the
            // method returns false without refreshing the list.
            mDatas.remove(position);
            this.notifyDataSetChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XMBaseHolder holder = XMBaseHolder.get(mContext, parent, convertView, mLayoutId, position, itemHeight);
        // A position past the end of the list still gets a row, but convert receives null as the
        // item.
        if (mDatas != null && mDatas.size() > position) {
            convert(holder, mDatas.get(position), position);
        } else {
            convert(holder, null, position);
        }
        return holder.getConvertView();
    }

    /**
     * 设置界面显示
     */
    public abstract void convert(XMBaseHolder holder, T bean, int position);

    /**
     * 设置列表数据
     */
    public synchronized void setDatas(List<T> datas) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setDatas is called again. A null argument leaves the list empty.
        mDatas.clear();
        if (datas != null) {
            for (T data : datas) {
                mDatas.add(data);
            }
        }
        notifyDataSetChanged();
    }
}
