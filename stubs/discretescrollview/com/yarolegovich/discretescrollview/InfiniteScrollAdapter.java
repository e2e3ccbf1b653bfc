package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Small replacement for the discretescrollview library's looping adapter: it repeats the wrapped
 * adapter's items without end both ways, so its positions are not the wrapped positions;
 * getRealPosition and getClosestPosition map between the two.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private static final int CENTRE = Integer.MAX_VALUE / 2;
    private final RecyclerView.Adapter<T> wrapped;
    private DiscreteScrollView scrollView;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        scrollView = (DiscreteScrollView) recyclerView;
        // Starts at a position far from both ends that shows the first item.
        int count = wrapped.getItemCount();
        if (count > 0) {
            recyclerView.scrollToPosition(CENTRE - CENTRE % count);
        }
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealPosition(int position) {
        int count = wrapped.getItemCount();
        return count == 0 ? position : position % count;
    }

    public int getRealCurrentPosition() {
        return getRealPosition(scrollView.getCurrentItem());
    }

    /**
     * The position nearest the centred card that shows the wrapped item at realPosition.
     */
    public int getClosestPosition(int realPosition) {
        int count = wrapped.getItemCount();
        int current = scrollView.getCurrentItem();
        int closest = current - getRealPosition(current) + realPosition;
        if (closest - current > count / 2) {
            closest -= count;
        } else if (current - closest > count / 2) {
            closest += count;
        }
        return closest;
    }
}
