// Stand-in for se.emilsjolander.stickylistheaders.StickyListHeadersAdapter of the load-more build of
// StickyListHeaders that the tree calls (see StickyListHeadersListView): an adapter whose items
// fall into sections, each with a header view.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
