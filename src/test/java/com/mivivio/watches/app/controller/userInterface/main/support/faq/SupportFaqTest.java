/*
 * Walks the FAQ reached from More. The category screen lists three sections, and tapping the first
 * opens its two articles under the section's title in the action bar. Tapping the first article
 * shows its title and loads its body into a web view. Both list screens use the same articleLV id,
 * so one set of helpers serves each level.
 */
package com.mivivio.watches.app.controller.userInterface.main.support.faq;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.more.MoreTest;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The FAQ from More: the category's sections, a section's articles, an article in the web view. */
@RunWith(RobolectricTestRunner.class)
public class SupportFaqTest {
    @Rule
    public final ExternalResource server = StartTest.server();

    /** The front screen's list, once it holds n rows; the row texts. */
    static ListView list(MainActivity main, int n) {
        ListView list = current(main).getView().findViewById(R.id.articleLV);
        // The rows arrive after the screen opens, so the adapter's count is polled until it
        // reaches n.
        await(() -> list.getAdapter().getCount() == n);
        return list;
    }

    static String row(ListView list, int i) {
        // Builds the row from the adapter instead of reading the list's children, so any position
        // can be read.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nameTV)).getText().toString();
    }

    static void tap(MainActivity main, ListView list, int i) {
        // Clicks with the adapter's row view, using the position as the id too, and drains the
        // looper so the next fragment is current.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sectionsThenArticlesThenArticle() {
        MainActivity main = MoreTest.open(R.id.faqLL);
        assertTrue(current(main) instanceof SupportCategoryFragment);
        ListView sections = list(main, 3);
        assertEquals("Primeros pasos", row(sections, 0));
        assertEquals("Actualizaciones", row(sections, 2));

        tap(main, sections, 0);
        assertTrue(current(main) instanceof SupportSectionFragment);
        ListView articles = list(main, 2);
        assertEquals("Primeros pasos", main.getSupportActionBar().getTitle().toString());
        assertEquals("El reloj no aparece al buscar", row(articles, 1));

        tap(main, articles, 0);
        assertTrue(current(main) instanceof SupportArticleFragment);
        WebView page = main.findViewById(R.id.articleWV);
        // The body reaches the web view through loadData; the test waits for that call and then
        // checks part of its HTML.
        await(() -> shadowOf(page).getLastLoadData() != null);
        assertEquals("¿Cómo vinculo mi reloj?", ((TextView) main.findViewById(R.id.articleTV)).getText().toString());
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Activa el Bluetooth, abre <b>Dispositivo</b>"));
    }
}
