/*
 * Checks the status line MainActivity shows at start-up in three cases: no server configured, a
 * server read from config.json, and a server whose filiais table is missing or empty.
 */
package br.com.midalix.janusempenhos;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Apoio {

    @Test
    public void semConfigPedeServidorEFecha() {
        MainActivity a = inicio();
        assertEquals("TC: Sem servidor definido...", texto(a, R.id.tStatus));
        // Starting without a server still writes config.json, and a second start that reads that
        // file shows the same message.
        assertTrue(new File(a.getFilesDir(), "config.json").exists());
        // o config.json que ela gravou nao traz servidor
        assertEquals("TC: Sem servidor definido...", texto(inicio(), R.id.tStatus));
        a.findViewById(R.id.bFechar).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void conectaNoServidorDoConfig() {
        configurar(SERVIDOR);
        assertEquals("Conectado no servidor " + SERVIDOR + "...", texto(inicio(), R.id.tStatus));
    }

    @Test
    public void servidorQueRespondeErroOuNada() {
        configurar(SERVIDOR);
        // With filiais renamed, the start-up query fails and the database error text appears. The
        // finally block puts the table back for other tests.
        assertTrue(pub.APIExec("RENAME TABLE filiais TO filiais_teste"));
        try {
            assertEquals("TC: Table 'exampledb.filiais' doesn't exist", texto(inicio(), R.id.tStatus));
            assertTrue(pub.APIExec("CREATE TABLE filiais LIKE filiais_teste"));
            assertEquals("TC: VAZIO!!", texto(inicio(), R.id.tStatus));
        } finally {
            pub.APIExec("DROP TABLE IF EXISTS filiais");
            pub.APIExec("RENAME TABLE filiais_teste TO filiais");
        }
    }
}
