/*
 * Lets a GridView show full-width header rows above its cells by wrapping the caller's adapter
 * once headers exist. addHeaderView puts each header in a container that measures at the grid's
 * full width. setAdapter hands those containers and the real adapter to HeaderViewGridAdapter,
 * which maps positions after the header rows onto the real adapter. The column count reaches the
 * wrapper from setAdapter and again after each measure. A change makes the wrapper notify its
 * observers, so the grid rebuilds with the new position mapping.
 */
package com.welrerex.edui.ui.stub;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the cells. A header fills a whole row, so it takes
 * numColumns adapter positions: with 3 columns and one header the first cell is position 3.
 * Header rows cannot be clicked. Headers must be added before setAdapter.
 */
public class HeaderGridView extends GridView {
	/**
	 * Created by the first addHeaderView. The same list object is given to the wrapper, so a
	 * header added after setAdapter shows once the wrapper notifies.
	 */
	private List<FullWidthFixedViewLayout> headerViews;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		ListAdapter adapter = getAdapter();
		// A plain adapter set earlier has no header positions, so headers can only be added before
		// setAdapter or to an existing wrapper.
		if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
			throw new IllegalStateException(
					"Cannot add header view to grid -- setAdapter has already been called.");
		}
		if (headerViews == null) {
			headerViews = new ArrayList<FullWidthFixedViewLayout>();
		}
		FullWidthFixedViewLayout container = new FullWidthFixedViewLayout(getContext());
		container.addView(v);
		headerViews.add(container);
		if (adapter != null) {
			((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headerViews != null && headerViews.size() > 0) {
			HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(headerViews, adapter);
			// A count of 1 or less is left at the wrapper's default of 1; onMeasure sets the
			// settled count after the first measure.
			if (getNumColumns() > 1) {
				wrapper.setNumColumns(getNumColumns());
			}
			super.setAdapter(wrapper);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is only known after measuring (numColumns may be auto_fit).
		ListAdapter adapter = getAdapter();
		// Read after super.onMeasure has settled the count. setNumColumns only notifies when the
		// count changes, so repeated measures with the same count cause no rebuild.
		if (adapter instanceof HeaderViewGridAdapter && getNumColumns() > 0) {
			((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/**
	 * Holds a header and measures it as wide as the grid instead of one column.
	 */
	private class FullWidthFixedViewLayout extends FrameLayout {
		public FullWidthFixedViewLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The target is the grid's measured width minus its padding, clamped at 0. The
			// incoming mode is kept, but its size, which is one column wide, is replaced.
			int targetWidth = HeaderGridView.this.getMeasuredWidth()
					- HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, targetWidth),
					MeasureSpec.getMode(widthMeasureSpec));
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Puts each header at the first position of its own row and fills the rest of that row with
	 * invisible placeholders of the header's height; the wrapped adapter's items follow.
	 */
	private static class HeaderViewGridAdapter implements ListAdapter {
		private final DataSetObservable dataSetObservable = new DataSetObservable();
		private final List<FullWidthFixedViewLayout> headers;
		private final ListAdapter adapter;
		private int numColumns = 1;

		HeaderViewGridAdapter(List<FullWidthFixedViewLayout> headers, ListAdapter adapter) {
			this.headers = headers;
			this.adapter = adapter;
		}

		void setNumColumns(int numColumns) {
			if (this.numColumns != numColumns) {
				this.numColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		void notifyDataSetChanged() {
			dataSetObservable.notifyChanged();
		}

		private int headerPositions() {
			// Each header takes a whole row: 2 headers with 3 columns reserve positions 0 to 5,
			// and the wrapped adapter's item 0 is position 6.
			return headers.size() * numColumns;
		}

		@Override
		public int getCount() {
			return headerPositions() + (adapter == null ? 0 : adapter.getCount());
		}

		@Override
		public boolean isEmpty() {
			return (adapter == null || adapter.isEmpty()) && headers.size() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header positions are disabled, so this must be false; the grid then asks isEnabled
			// for each position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerPositions()) {
				return false;
			}
			return adapter != null && adapter.isEnabled(position - headerPositions());
		}

		@Override
		public Object getItem(int position) {
			if (position < headerPositions()) {
				return null;
			}
			return adapter.getItem(position - headerPositions());
		}

		@Override
		public long getItemId(int position) {
			if (position < headerPositions() || adapter == null) {
				return -1;
			}
			return adapter.getItemId(position - headerPositions());
		}

		@Override
		public boolean hasStableIds() {
			return adapter != null && adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerPositions()) {
				// position / numColumns picks the header row and position % numColumns the cell in
				// it. With 3 columns, position 4 is row 1, cell 1, which is a placeholder for the
				// second header.
				View header = headers.get(position / numColumns);
				if (position % numColumns == 0) {
					return header;
				}
				if (convertView == null) {
					convertView = new View(parent.getContext());
				}
				convertView.setVisibility(View.INVISIBLE);
				// The placeholder takes the header's current height so the row is as tall as the
				// header; before the header has been laid out this height is 0.
				convertView.setMinimumHeight(header.getHeight());
				return convertView;
			}
			return adapter.getView(position - headerPositions(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerPositions()) {
				// Never recycled, so a header is not handed out as another cell's convertView.
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - headerPositions());
		}

		@Override
		public int getViewTypeCount() {
			return adapter == null ? 1 : adapter.getViewTypeCount();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The grid observer is registered with both sources: this observable carries header
			// and column changes, and the wrapped adapter's carries its own data changes.
			dataSetObservable.registerObserver(observer);
			if (adapter != null) {
				adapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			dataSetObservable.unregisterObserver(observer);
			if (adapter != null) {
				adapter.unregisterDataSetObserver(observer);
			}
		}
	}
}
