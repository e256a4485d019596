// Stand-in for BaseFramework's SimpleAdapterSettings: makes a row's view holder and fills it.
package com.kongzue.baseframework.interfaces;

import android.view.View;

public interface SimpleAdapterSettings<V, D> {
    V setViewHolder(View convertView);

    void setData(V viewHolder, D item, int position);
}
