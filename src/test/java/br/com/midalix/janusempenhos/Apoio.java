package br.com.midalix.janusempenhos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** O que os testes repartem: o stand-in de stubs/ (propriedade "servidor"), as telas e o banco. */
public abstract class Apoio {

    static final String SERVIDOR = System.getProperty("servidor", "127.0.0.1:8090");

    private Intent pedido;

    @Before
    public void zerar() {
        pub.servidor = SERVIDOR;
        pub.cfgs = null;
        pub.selfunc = null;
        pub.selcli = null;
        pub.selproduto = null;
        pub.modo = "";
        pub.filtro = "";
    }

    /** Grava config.json como a tela de configuracoes, com o servidor dado. */
    static void configurar(String servidor) {
        pub.cfgs = new config();
        pub.cfgs.codigo = "";
        pub.cfgs.servidor = servidor;
        pub.cfgs.bancodados = "exampledb";
        pub.GravarConfigs(RuntimeEnvironment.getApplication());
        pub.cfgs = null;
    }

    static MainActivity inicio() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Abre a tela que pai acabou de chamar com startActivityForResult. */
    <T extends Activity> T filha(Activity pai, Class<T> classe) {
        pedido = shadowOf(pai).getNextStartedActivityForResult().intent;
        assertEquals(classe.getName(), pedido.getComponent().getClassName());
        return Robolectric.buildActivity(classe, pedido).setup().get();
    }

    /** Devolve a pai o resultado da ultima filha. */
    void retorno(Activity pai) {
        shadowOf(pai).receiveResult(pedido, Activity.RESULT_OK, null);
    }

    /** Primeira coluna da primeira linha, lida pelo app (pub.APILer); null sem linhas. */
    static String valor(String sql) throws Exception {
        String r = pub.APILer(sql);
        if (r.isEmpty()) return null;
        JSONObject o = new JSONArray(r).getJSONObject(0);
        String coluna = o.keys().next();
        return o.isNull(coluna) ? null : o.getString(coluna);
    }
}
