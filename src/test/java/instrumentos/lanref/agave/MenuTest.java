/*
 * Tests the start screen: the menu is shown with its title and the photo folder already exists,
 * each menu cell opens its screen and Back returns to the menu, and the app information screen
 * loads its page.
 */
package instrumentos.lanref.agave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;

import instrumentos.lanref.agave.Fragments.MenuFragment;

import java.io.File;

public class MenuTest extends PruebaAgave {

    @Test
    public void iniciaConElMenuYLaCarpetaDeFotos() {
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragmento) instanceof MenuFragment);
        assertEquals("Menú", titulo());
        // MainActivity.onCreate creates this folder under external storage at startup.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "InstrumentosAgave/GaleriaAgave").isDirectory());
    }

    @Test
    public void cadaCeldaAbreSuPantallaYAtrasVuelveAlMenu() {
        // Cells and expected titles are paired by index.
        int[] celdas = {R.id.llRow1Col1, R.id.llRow1Col2, R.id.llRow2Col1};
        String[] titulos = {"Crear Reporte", "Reportes", "Información de App"};
        for (int i = 0; i < celdas.length; i++) {
            tocar(celdas[i]);
            assertEquals(titulos[i], titulo());
            atras();
            assertEquals("Menú", titulo());
        }
    }

    @Test
    public void laInformacionDeAppMuestraSuPagina() {
        tocar(R.id.llRow2Col1);
        WebView wvInfo = activity.findViewById(R.id.wvInfo);
        // The information screen loads its page as data, so the test looks for a known phrase in
        // the loaded text.
        assertTrue(shadowOf(wvInfo).getLastLoadData().data.contains("App-Instrumentos de Vigilancia Agave"));
    }
}
