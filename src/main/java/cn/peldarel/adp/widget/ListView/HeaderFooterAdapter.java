/*
 * Wraps an inner ListAdapter so a list shows header rows, then the inner adapter's rows, then
 * footer rows, in one position space. Each positional method maps a position the same way: below
 * the header count it is a header, the next getInnerCount positions go to the inner adapter with
 * the header count subtracted, and the rest index the footers. Headers and footers are ItemInfo
 * records holding the row view, the object getItem returns and the enabled flag. The list's
 * observer is kept as outerObserver, and innerObserver relays the inner adapter's notifications to
 * it. getView substitutes a fallback TextView for missing views or failed inner rows.
 */
package cn.peldarel.adp.widget.ListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;

import java.util.ArrayList;

public class HeaderFooterAdapter extends BaseAdapter {
	public HeaderFooterAdapter(Context context) {
		this.context = context;
		headerViews = new ArrayList<ItemInfo>();
		footerViews = new ArrayList<ItemInfo>();
		// Both lists are empty here, and isAllEnabled returns true for an empty list, so this
		// starts true.
		allItemsEnabled = isAllEnabled(headerViews) && isAllEnabled(footerViews);
		// Registered on the inner adapter only while an outer observer exists, so inner changes
		// reach the list through this adapter.
		innerObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				if (outerObserver != null)
					outerObserver.onChanged();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();

				if (outerObserver != null)
					outerObserver.onInvalidated();
			}
		};
	}

	public int getInnerCount() {
		return innerAdapter != null ? innerAdapter.getCount() : 0;
	}

	public ListAdapter getInnerAdapter() {
		return innerAdapter;
	}

	/**
	 * While an outer observer is registered, innerObserver moves from the old adapter to the new
	 * one, so the current adapter forwards its changes.
	 */
	public void setInnerAdapter(ListAdapter adapter) {
		if (innerAdapter != null) {
			filterable = false;
			if (outerObserver != null) {
				innerAdapter.unregisterDataSetObserver(innerObserver);
			}
		}
		innerAdapter = adapter;
		if (innerAdapter != null) {
			filterable = innerAdapter instanceof Filterable;
			if (outerObserver != null) {
				innerAdapter.registerDataSetObserver(innerObserver);
			}
		}
		// Notifies so the list recounts rows for the new adapter.
		notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		outerObserver = observer;
		if (innerAdapter != null) {
			innerAdapter.registerDataSetObserver(innerObserver);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		// Clears outerObserver whichever observer is passed, so inner changes stop being relayed.
		outerObserver = null;
		if (innerAdapter != null) {
			innerAdapter.unregisterDataSetObserver(innerObserver);
		}
	}

	public int getHeaderCount() {
		return headerViews.size();
	}

	public int getFooterCount() {
		return footerViews.size();
	}

	/**
	 * Null or empty lists count as all enabled; the first disabled item returns false.
	 */
	private boolean isAllEnabled(ArrayList<ItemInfo> infos) {
		if (infos != null) {
			for (ItemInfo info : infos) {
				if (info.enabled == false) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean removeHeader(View v) {
		if (v != null) {
			for (int i = 0; i < headerViews.size(); i++) {
				// Matches by instance identity and removes only the first match, then recomputes
				// the combined enabled flag.
				if (headerViews.get(i).view == v) {
					headerViews.remove(i);
					allItemsEnabled = isAllEnabled(headerViews) && isAllEnabled(footerViews);
					notifyDataSetChanged();
					return true;
				}
			}
		}
		return false;
	};

	public boolean removeFooter(View v) {
		if (v != null) {
			for (int i = 0; i < footerViews.size(); i++) {
				if (footerViews.get(i).view == v) {
					footerViews.remove(i);
					allItemsEnabled = isAllEnabled(headerViews) && isAllEnabled(footerViews);
					notifyDataSetChanged();
					return true;
				}
			}
		}
		return false;
	}

	public void addHeader(final View v, int pos) {
		addHeader(v, null, true, pos);
	}

	public void addHeader(final View v, Object data, boolean showOnView, int pos) {
		if (v != null) {
			// Adding the same view instance again is ignored without notifying.
			for (int i = 0; i < headerViews.size(); i++) {
				if (headerViews.get(i).view == v) {
					return;
				}
			}
			ItemInfo info = new ItemInfo();
			info.view = v;
			info.data = data;
			info.enabled = showOnView;
			// Out-of-range positions append, e.g. with 3 headers pos 5 or -1 inserts at index 3.
			if (pos >= 0 && pos <= headerViews.size()) {
				headerViews.add(pos, info);
			} else {
				headerViews.add(info);
			}
			notifyDataSetChanged();
		}
	}

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }
    
	public void addFooter(final View v) {
		addFooter(v, null, true, -1);
	}

	public void addFooter(View v, Object data, boolean showOnView, int pos) {
		if (v != null) {
			for (int i = 0; i < footerViews.size(); i++) {
				if (footerViews.get(i).view == v) {
					return;
				}
			}
			ItemInfo info = new ItemInfo();
			info.view = v;
			info.data = data;
			info.enabled = showOnView;
			// Same rule as headers: pos -1 or beyond the size appends.
			if (pos < 0 || pos > footerViews.size()) {
				footerViews.add(info);
			} else {
				footerViews.add(pos, info);
			}
			notifyDataSetChanged();
		}
	}

    public int getCount() {
        return innerAdapter != null ? (getFooterCount() + getHeaderCount() + innerAdapter.getCount()) : (getFooterCount() + getHeaderCount());
    }

    /**
     * Example with 2 headers, 5 inner rows and 1 footer: i 0-1 give header data, i 2-6 give inner
     * items 0-4, i 7 gives the footer's data, and i 8 returns null.
     */
    public Object getItem(int i) {
        int numHeaders = getHeaderCount();
        if (i < numHeaders)
            return headerViews.get(i).data;
        int adjPosition = i - numHeaders;
        int adapterCount = 0;
        if (innerAdapter != null) {
            adapterCount = innerAdapter.getCount();
            if (adjPosition < adapterCount) {
                return innerAdapter.getItem(adjPosition);
            }
        }
        int adjFootPos = adjPosition - adapterCount;
        if (adjFootPos >= 0 && adjFootPos < footerViews.size()) {
            return footerViews.get(adjFootPos).data;
        }
        return null;
    }

    /**
     * Headers and footers all share Long.MIN_VALUE as id; only inner rows get real ids.
     */
    public long getItemId(int i) {
        int numHeaders = getHeaderCount();
        if (innerAdapter != null && i >= numHeaders) {
            int adjPosition = i - numHeaders;
            int adapterCount = innerAdapter.getCount();
            if (adjPosition < adapterCount)
                return innerAdapter.getItemId(adjPosition);
        }

        return Long.MIN_VALUE;
    }

    @Override
    public boolean hasStableIds() {
        // Without an inner adapter this falls back to BaseAdapter's defaults.
        return innerAdapter != null ? innerAdapter.hasStableIds() : super.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows are all enabled only if every header and footer flag and the inner adapter agree.
        return innerAdapter != null ? allItemsEnabled && innerAdapter.areAllItemsEnabled() : super.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        int numHeaders = getHeaderCount();
        if (position < numHeaders)
            return headerViews.get(position).enabled;
        int adjPosition = position - numHeaders;
        int adapterCount = 0;
        if (innerAdapter != null) {
            adapterCount = innerAdapter.getCount();
            if (adjPosition < adapterCount)
                return innerAdapter.isEnabled(adjPosition);
        }
        int adjFootPos = adjPosition - adapterCount;
        if (adjFootPos >= 0 && adjFootPos < footerViews.size()) {
            return footerViews.get(adjFootPos).enabled;
        }
        // Positions beyond the footers are reported disabled.
        return false;
    }

    /**
     * Headers and footers get AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER, so the list never
     * recycles these rows into inner items. getViewTypeCount adds one slot for them.
     */
    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeaderCount();
        if (innerAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = innerAdapter.getCount();
            if (adjPosition < adapterCount)
                return innerAdapter.getItemViewType(adjPosition);
        }

        // view type of header and footer views
        return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    @Override
    public int getViewTypeCount() {
        return innerAdapter != null ? innerAdapter.getViewTypeCount() + 1 : 1;
    }

    @Override
    public boolean isEmpty() {
        // Headers and footers are ignored: the adapter reports empty when the inner adapter is
        // absent or empty.
        return (innerAdapter == null || innerAdapter.isEmpty());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        int numHeaders = getHeaderCount();
        // Header rows always return their stored view, ignoring convertView.
        if (position < numHeaders) {
        	view= headerViews.get(position).view;
        	if (view == null) {
    			view = createErrorView();
    		}
        	return view;
        }

        int adjPosition = position - numHeaders;
        int adapterCount = 0;
        if (innerAdapter != null) {
            adapterCount = innerAdapter.getCount();
            if (adjPosition < adapterCount) {
         	   // In debug mode an exception from the inner getView propagates; otherwise it is
         	   // logged and the row becomes the fallback view.
         	   if (cn.peldarel.adp.base.AdpConfig.isDebug()) {
                    view = innerAdapter.getView(adjPosition, convertView, parent);
         	   } else {
					try {
						view = innerAdapter.getView(adjPosition, convertView, parent);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.log(e.getMessage());
						view = null;
					}
         	   }
         		if (view == null) {
         			view = createErrorView();
         		}
            	return view;
            }
        }

		// The footer index is what remains after headers and inner rows; a position past the
		// footers throws, is logged, and yields the fallback view.
		try {
			view = footerViews.get(adjPosition - adapterCount).view;
		} catch (Exception e) {
			LogUtil.log(e.getMessage());
			view = null;
		}
        
		if (view == null) {
			view = createErrorView();
		}
        return view;
    }
    
    /**
     * Fallback row: a TextView with a fixed message and 15dp of padding on every side, converted
     * to pixels.
     */
    private View createErrorView() {
    	TextView view = new TextView(context);
    	view.setText("资源加载失败！");
    	int padding = ImageSelectUtils.dipToPixel(context, 15.0F);
		view.setPadding(padding, padding, padding, padding);
		return view;
    }

    /**
     * Header or footer record: view is the row shown, data is returned by getItem, and enabled is
     * returned by isEnabled.
     */
    public class ItemInfo {
		public View view;

		public Object data;

		public boolean enabled;
	}
    
    private Context context = null;

    private ListAdapter innerAdapter = null;

    private ArrayList<ItemInfo> headerViews = null;

    private ArrayList<ItemInfo> footerViews = null;

    private boolean allItemsEnabled = false;

    private boolean filterable = false;

    /**
     * The single list observer currently registered on this adapter, or null.
     */
    private DataSetObserver outerObserver = null;

    private DataSetObserver innerObserver = null;
}
