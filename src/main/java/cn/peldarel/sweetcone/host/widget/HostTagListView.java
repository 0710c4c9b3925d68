/*
 * A horizontal view that lets the user pick up to three SubTag entries, all of the same tag type.
 * Its click handler reads the SubTag stored as the clicked view's tag and flips its isSelected
 * flag. It keeps selectedTags in click order and takes tagType from the first selected entry.
 * getTags joins the selected names with commas. The handler and getTags share selectedTags and
 * tagType, and tagType also decides which later clicks are accepted.
 */
package cn.peldarel.sweetcone.host.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.adp.lib.util.ToastUtils;
import cn.peldarel.sweetcone.sync.data.SubTag;

import com.hudongdianjing.liao.R;

import java.util.LinkedList;

public class HostTagListView extends LinearLayout {

    /**
     * Cap on the selection size. Once three tags are selected, a click on a fourth is refused with
     * a toast.
     */
    private final int maxTagCount = 3;
    private LinearLayout tagListView;
    private LinkedList<SubTag> allTags = new LinkedList<SubTag>();
    private LinkedList<SubTag> selectedTags = new LinkedList<SubTag>();
    private LayoutInflater inflater;

    /**
     * Starts null and is reset to an empty string when the last selection is removed. While it is
     * non-empty, clicks on tags of any other type are refused.
     */
    private String tagType;

    private Context context;

    public HostTagListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HostTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // inflate attaches the layout to this view, so root is this view and findViewById searches
        // the inflated children.
        View root = inflate(getContext(), R.layout.tag_list_layout, this);
        tagListView = (LinearLayout) root.findViewById(R.id.list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getTagType() {
        return tagType;
    }

    /**
     * Builds "a,b," for selected names a and b, then cuts the trailing comma to give "a,b". It
     * returns null, not an empty string, when nothing is selected.
     */
    public String getTags() {
        StringBuffer sb = new StringBuffer();
        for (SubTag t : selectedTags) {
            sb.append(t.name);
            sb.append(",");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return null;
        }

    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SubTag subTag = (SubTag) v.getTag();
            // A tag of a different type is refused only while some type is already fixed by an
            // earlier selection.
            if (StringHelper.isNotEmpty(tagType) && !subTag.tagType.equals(tagType)) {
                ToastUtils.showToast(context, context.getResources().getString(
                        R.string.host_apply_type_error));
            } else {
                // Both indices are taken before the flag flips. An index of -1 in selectedTags
                // means the tag was not selected before this click.
                int index = selectedTags.indexOf(subTag);
                int allIndex = allTags.indexOf(subTag);
                // The flag is flipped first and checked afterwards. With three tags selected, a
                // click on a fourth sets it true, finds size 3, shows the toast and sets it back
                // to false, leaving the view untouched.
                subTag.isSelected = !subTag.isSelected;
                if (subTag.isSelected && selectedTags.size() == maxTagCount) {
                    ToastUtils.showToast(context, context.getResources().getString(
                            R.string.host_apply_oversize_error));
                    subTag.isSelected = false;
                    return;
                } else {
                    if (index != -1 && !subTag.isSelected) {
                        selectedTags.remove(index);
                    } else {
                        selectedTags.add(subTag);
                    }
                    // Deriving tagType from the head of the list means that clearing every
                    // selection frees the type. Removing only the first tag passes the type to the
                    // next selected tag.
                    if (selectedTags.size() == 0) {
                        tagType = "";
                    } else {
                        tagType = selectedTags.getFirst().tagType;
                    }
                    // The view's selected state follows the flag so that its drawable state shows
                    // the selection.
                    v.setSelected(subTag.isSelected);
                    // The tag must be present in allTags. indexOf gives -1 otherwise, and set with
                    // -1 throws.
                    allTags.set(allIndex, subTag);
                }
            }

        }
    };


}
