/*
 * Drives the aconfig screen opened by MainActivity's config button. The helper preencher fills the
 * fields and saves. The tests then check pub.servidor, the written config.json and the status
 * shown once the result returns. Separate tests cover a blank database name and the check button,
 * which looks up the server from the code field.
 */
package br.com.midalix.janusempenhos;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class aconfigTest extends Apoio {

    /**
     * After this helper, isFinishing on the screen tells the caller whether the save was accepted:
     * true when saved, false when refused.
     */
    private void preencher(aconfig c, String codigo, String servidor, String bdados) {
        ((EditText) c.findViewById(R.id.eCfgCodigo)).setText(codigo);
        ((EditText) c.findViewById(R.id.eCfgServidor)).setText(servidor);
        ((EditText) c.findViewById(R.id.eCfgBDados)).setText(bdados);
        c.findViewById(R.id.bCfgGravar).performClick();
    }

    @Test
    public void gravarSalvaEConecta() {
        pub.servidor = "";
        MainActivity m = inicio();
        m.findViewById(R.id.bConfig).performClick();
        aconfig c = filha(m, aconfig.class);
        preencher(c, "1001", SERVIDOR, "exampledb");
        assertTrue(c.isFinishing());
        assertEquals(SERVIDOR, pub.servidor);
        // The file is compared byte for byte, so the key order, the spaces and the trailing
        // newline are all part of the expected result.
        assertEquals("{ \"codigo\" : \"1001\", \"bancodados\" : \"exampledb\", \"servidor\" : \"" + SERVIDOR + "\" }\n",
                pub.LerArquivo(m, "config.json"));
        // The status is read only after retorno hands RESULT_OK back to MainActivity.
        retorno(m);
        assertEquals("Conectado no servidor " + SERVIDOR + "...", texto(m, R.id.tStatus));
        // a tela mostra o que foi gravado
        m.findViewById(R.id.bConfig).performClick();
        assertEquals("1001", texto(filha(m, aconfig.class), R.id.eCfgCodigo));
    }

    @Test
    public void bancoEmBrancoNaoGrava() {
        MainActivity m = inicio();
        String antes = pub.LerArquivo(m, "config.json");
        m.findViewById(R.id.bConfig).performClick();
        aconfig c = filha(m, aconfig.class);
        // A database name made of one space counts as blank: the screen stays open and config.json
        // keeps its earlier text.
        preencher(c, "", SERVIDOR, " ");
        assertFalse(c.isFinishing());
        assertEquals(antes, pub.LerArquivo(m, "config.json"));
    }

    @Test
    public void checarBuscaOEnderecoPeloCodigo() {
        MainActivity m = inicio();
        m.findViewById(R.id.bConfig).performClick();
        aconfig c = filha(m, aconfig.class);
        ((EditText) c.findViewById(R.id.eCfgCodigo)).setText("1001");
        c.findViewById(R.id.bCfgChecar).performClick();
        // Code 1001 fills in the address asserted here. An unknown code such as 9999 clears the
        // server field and leaves its message in pub.merro.
        assertEquals("127.0.0.1:8090", texto(c, R.id.eCfgServidor));
        ((EditText) c.findViewById(R.id.eCfgCodigo)).setText("9999");
        c.findViewById(R.id.bCfgChecar).performClick();
        assertEquals("", texto(c, R.id.eCfgServidor));
        assertEquals("Codigo 9999 nao encontrado", pub.merro);
    }
}
