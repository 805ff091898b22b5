/*
 * Tests the variety finder against the local server. It picks state, district and crop, chooses
 * characteristics on the filter screen, reads the matching varieties and opens one. The helpers
 * wait for server data before touching spinners or rows. They also measure and lay out recycler
 * views by hand, so rows exist as child views that can be read and clicked.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvolio.chanamitra.preferences.SessionStore;

import java.util.Collections;

import org.junit.Test;

/** Variety finder: state, district, crop, filter, matching varieties, one variety. */
public class CvisTest extends AppTest {

    private CvisFilter filter(CvisFilter f, String... values) {
        // The filter screen builds two spinners after loading; values go to them in order, first
        // value to first spinner.
        await(() -> f.spinners.size() == 2);
        for (int i = 0; i < values.length; i++) pick(f.spinners.get(i), values[i]);
        f.btn.performClick();
        return f;
    }

    private RecyclerView list(RecyclerView r) {
        await(() -> r.getAdapter() != null);
        // Measuring and laying out create the row views that row() reads through getChildAt.
        r.measure(480, 800);
        r.layout(0, 0, 480, 800);
        return r;
    }

    private String row(RecyclerView r, int i, int id) {
        return ((TextView) r.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void findsVarietyFromHomeTile() {
        // Tile 15 leads to the state screen of the variety finder.
        CvisState s = (CvisState) tile("15");
        pick((Spinner) s.findViewById(R.id.state), "Maharashtra");
        pick((Spinner) s.findViewById(R.id.district), "Pune");
        pick((Spinner) s.findViewById(R.id.chana), "Desi chickpea");
        s.findViewById(R.id.btn).performClick();

        CvisFilter f = filter((CvisFilter) next(s), "Brown", "Early");
        // The crop choice reaches the filter screen as the chickpea extra.
        assertEquals("1", f.getIntent().getStringExtra("chickpea"));
        CvisFilterResult r = (CvisFilterResult) next(f);
        RecyclerView result = list(r.findViewById(R.id.recy));
        assertEquals(1, result.getAdapter().getItemCount());
        assertEquals("JG 11", row(result, 0, R.id.name));
        result.getChildAt(0).performClick();

        CvisVariety v = (CvisVariety) next(r);
        assertEquals("http://app-host.example/apk/app_eng/uploads/variety/jg11.jpg", v.getIntent().getStringExtra("image"));
        assertEquals("JG 11", ((TextView) v.findViewById(R.id.title)).getText().toString());
        RecyclerView chars = v.findViewById(R.id.variety);
        // The characteristics load separately, so the wait checks for both rows before layout.
        await(() -> chars.getAdapter() != null && chars.getAdapter().getItemCount() == 2);
        list(chars);
        assertEquals("Brown", row(chars, 0, R.id.charcteristic));
        assertEquals("Seed colour", row(chars, 0, R.id.category));
    }

    @Test
    public void selectHidesRowsAndUnmatchedPickListsNone() {
        CvisState s = launch(CvisState.class, null);
        Spinner state = s.findViewById(R.id.state);
        pick(state, "Maharashtra");
        pick((Spinner) s.findViewById(R.id.district), "Pune");
        assertEquals(View.VISIBLE, s.findViewById(R.id.chana).getVisibility());
        // Choosing Select again hides the dependent district and crop rows.
        pick(state, "Select");
        assertEquals(View.GONE, s.findViewById(R.id.district).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.chana).getVisibility());

        // Launching the filter with ids as extras skips the state screen.
        Intent i = new Intent().putExtra("state", "1").putExtra("city", "1").putExtra("chickpea", "1");
        CvisFilter f = filter(launch(CvisFilter.class, i), "Yellow");
        // The session keeps the Yellow pick as the map {1=2}.
        assertEquals(Collections.singletonMap("1", "2"), new SessionStore(f).getchana());
        RecyclerView result = list(next(f).findViewById(R.id.recy));
        // With no match, the list has an adapter with zero items.
        assertEquals(0, result.getAdapter().getItemCount());
    }
}
