package cn.peldarel.baobao.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** J35: the list picker shows its items, marks the selected one and returns the item picked. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {

    @Test
    public void returnsThePickedItem() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonListSelActivity.class)
                .putStringArrayListExtra("key_data", new ArrayList<>(Arrays.asList("北京", "上海", "广州")))
                .putExtra("key_title", "城市")
                .putExtra("key_selected", "上海");
        CommonListSelActivity activity = Robolectric.buildActivity(CommonListSelActivity.class, open).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        TextView selected = (TextView) list.getAdapter().getView(1, null, list);
        assertTrue(selected.isSelected());

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("广州", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
