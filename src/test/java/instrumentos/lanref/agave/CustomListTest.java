/*
 * Tests that the CustomList adapter puts its labels and data into each row's views, and that
 * DBHandler.getDatosReporte reads back a stored report and returns nulls for an id that does not
 * exist.
 */
package instrumentos.lanref.agave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import instrumentos.lanref.agave.DB.DBHandler;
import instrumentos.lanref.agave.Services.CustomList;

public class CustomListTest extends PruebaAgave {

    private String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void cadaFilaMuestraEtiquetasYDatosCorridos() {
        ListView lista = new ListView(activity);
        // Seven data arrays, the last two null, and five strings; the four label views of each row
        // show the first four strings.
        lista.setAdapter(new CustomList(activity, new String[]{"a1", "b1"}, new String[]{"a2", "b2"},
                new String[]{"a3", "b3"}, new String[]{"a4", "b4"}, new String[]{"a5", "b5"}, null, null,
                "Asunto", "Fecha", "Estado", "Id", "ver"));
        activity.setContentView(lista);
        esperar();

        assertEquals(2, lista.getChildCount());
        View fila = lista.getChildAt(1);
        assertEquals("Asunto Fecha Estado Id", String.join(" ", texto(fila, R.id.tvLabelDato1),
                texto(fila, R.id.tvLabelDato2), texto(fila, R.id.tvLabelDato3), texto(fila, R.id.tvLabelDato4)));
        // Row 1 shows the second element of arrays 2 to 5, so each data view takes the array after
        // it: tvDato1 gets "b2", not "b1".
        assertEquals("b2 b3 b4 b5", String.join(" ", texto(fila, R.id.tvDato1),
                texto(fila, R.id.tvDato2), texto(fila, R.id.tvDato3), texto(fila, R.id.tvDato4)));
    }

    @Test
    public void datosDeUnReporteYNulosParaUnIdDesconocido() {
        DBHandler db = new DBHandler(activity);
        Bundle datos = new Bundle();
        datos.putString("asunto", "Picudo");
        datos.putString("comentario", "Predio sur");
        datos.putString("fecha", "2026-12-17");
        long id = db.setNuevoReporte(datos);

        // The row comes back as id, subject, comment, date and a fifth column that reads "1" for a
        // new report.
        assertArrayEquals(new String[]{String.valueOf(id), "Picudo", "Predio sur", "2026-12-17", "1"}, db.getDatosReporte((int) id));
        // An unknown id gives an array of five nulls instead of null or an exception.
        assertArrayEquals(new String[5], db.getDatosReporte((int) id + 1));
    }
}
