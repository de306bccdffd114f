package instrumentos.lanref.agave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import instrumentos.lanref.agave.Fragments.MenuFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void abreElMenuAlIniciar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragmento) instanceof MenuFragment);
        assertEquals("Menú", activity.getSupportActionBar().getTitle());
    }
}
