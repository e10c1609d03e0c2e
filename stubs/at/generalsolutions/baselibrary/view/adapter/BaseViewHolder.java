// Stand-in for the base library at.generalsolutions.baselibrary: RecyclerView holder that binds one item.
// Java, so that Kotlin subclasses may override bind with a nullable or a non-null item type.
package at.generalsolutions.baselibrary.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows [item] in the holder's views; [renderType] selects a variant (0 = default). */
    public abstract void bind(T item, int renderType);

    public void bind(T item) {
        bind(item, 0);
    }
}
