// Stand-in for BaseFramework's BaseAdapter: a list adapter whose rows inflate one layout.
package com.kongzue.baseframework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kongzue.baseframework.interfaces.SimpleAdapterSettings;

import java.util.List;

public class BaseAdapter<V, D> extends android.widget.BaseAdapter {
    private final Context context;
    private final List<D> list;
    private final int layoutId;
    private final SimpleAdapterSettings<V, D> settings;

    public BaseAdapter(Context context, List<D> list, int layoutId, SimpleAdapterSettings<V, D> settings) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public D getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = settings.setViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (V) convertView.getTag();
        }
        settings.setData(holder, list.get(position), position);
        return convertView;
    }
}
