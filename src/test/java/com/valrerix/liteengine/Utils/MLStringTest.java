/*
 * Checks which text MLString.toString picks: the second text under a Portuguese default locale,
 * the first under US English, and the other text when the preferred one is empty or null.
 */
package com.valrerix.liteengine.Utils;

import static org.junit.Assert.assertEquals;

import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MLStringTest {
    /**
     * The default locale is captured when the test instance is built, so restore puts it back
     * after each test.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void picksTheTextOfTheLocaleAndFallsBackToTheOneGiven() {
        Locale.setDefault(new Locale("pt", "PT"));
        assertEquals("Salvar", new MLString("Save", "Salvar").toString());
        // An empty Portuguese text falls back to the English one.
        assertEquals("Save", new MLString("Save", "").toString());
        Locale.setDefault(Locale.US);
        assertEquals("Save", new MLString("Save", "Salvar").toString());
        // A null English text falls back to the Portuguese one, even under the US locale.
        assertEquals("Salvar", new MLString(null, "Salvar").toString());
    }
}
