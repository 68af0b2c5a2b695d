/*
 * Exercises the aempenho screen in its three modes (empenho, retorno and vazios), each opened by
 * its own MainActivity button, against the database behind pub.servidor. dados inserts sellers,
 * clients, products and barcodes with ids 901 and 902, and limpar deletes them both before and
 * after each test. The helpers open the child search screens with filha, tap a row, and hand the
 * result back with retorno. Quantities are entered through the latest dialog, and valor reads the
 * database afterwards to check items, stock movements, stock and the Utilizada flag.
 */
package br.com.midalix.janusempenhos;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Empenho, retorno e vazios, com as telas de busca, sobre o stand-in do banco (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class aempenhoTest extends Apoio {

    /**
     * Per dados, CB1 and CB2 belong to product 901 and CB3 belongs to product 902.
     */
    static final String CB1 = "78900000901", CB2 = "78900000902", CB3 = "78900000903";

    static ArrayList<String> sqls(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    @Before
    public void dados() {
        // Clearing first removes rows left by a run that stopped before its @After, so the inserts
        // start with no 901/902 rows present.
        limpar();
        // pub.merro is the failure message, so a failed transaction reports the server's error.
        // Both products start with stock 10. The later stock checks count from there: one unit out
        // gives 9.000, and two back give 12.000.
        assertTrue(pub.merro, pub.APITrans(sqls(
                "INSERT INTO vendedores VALUES (901, 'TESTE VENDEDOR'), (902, 'TESTE VENDEDOR DOIS')",
                "INSERT INTO clientes VALUES (901, 'TESTE CLIENTE UM', 'LOJA UM', 'RUA A', '1', 'CENTRO'), (902, 'TESTE CLIENTE DOIS', 'LOJA DOIS', 'RUA B', '2', 'CENTRO')",
                "INSERT INTO produtos VALUES (901, 'TESTE PRODUTO A', 'DETALHE A', 'ALT901', 10), (902, 'TESTE PRODUTO B', 'DETALHE B', 'ALT902', 10)",
                "INSERT INTO codbarras VALUES ('" + CB1 + "', 901), ('" + CB2 + "', 901), ('" + CB3 + "', 902)")));
    }

    @After
    public void limpar() {
        // Items, client links and headers go before the products, clients and sellers they point
        // to. The result is not asserted, so running on already-empty tables does no harm.
        pub.APITrans(sqls(
                "DELETE FROM empenhoitens WHERE Produto IN (901, 902)",
                "DELETE FROM empenhoclientes WHERE Cliente IN (901, 902)",
                "DELETE FROM empenho WHERE Funcionario IN (901, 902)",
                "DELETE FROM movtoprodutos WHERE CodProduto IN (901, 902)",
                "DELETE FROM codbarras WHERE Produto IN (901, 902)",
                "DELETE FROM produtos WHERE CodProduto IN (901, 902)",
                "DELETE FROM clientes WHERE Cliente IN (901, 902)",
                "DELETE FROM vendedores WHERE Vendedor IN (901, 902)"));
    }

    /** Empenho aberto do vendedor 901 ao cliente 901: 1 de A (CB1, usada usadaA) e 2 de B (CB3). */
    private String empenhoAberto(int usadaA) throws Exception {
        // The header gets MAX(Id)+1 (1 on an empty table) and Utilizada 0. Each child row attaches
        // to the newest empenho of seller 901, so this must run before any other empenho of 901 is
        // created.
        assertTrue(pub.merro, pub.APITrans(sqls(
                "INSERT INTO empenho SELECT COALESCE(MAX(Id), 0) + 1, 901, NOW(), 0, 0, NULL, 0 FROM empenho",
                "INSERT INTO empenhoclientes (Empenho, Cliente) SELECT MAX(Id), 901 FROM empenho WHERE Funcionario = 901",
                "INSERT INTO empenhoitens (Empenho, Produto, Descricao, Qtde, QtdeUsada, CodBarra) SELECT MAX(Id), 901, 'TESTE PRODUTO A', 1, " + usadaA + ", '" + CB1 + "' FROM empenho WHERE Funcionario = 901",
                "INSERT INTO empenhoitens (Empenho, Produto, Descricao, Qtde, CodBarra) SELECT MAX(Id), 902, 'TESTE PRODUTO B', 2, '" + CB3 + "' FROM empenho WHERE Funcionario = 901")));
        // The id comes back as text, ready to be spliced into SQL and into expected messages.
        return valor("SELECT MAX(Id) FROM empenho WHERE Funcionario = 901");
    }

    /**
     * Each call builds a new MainActivity, so the mode depends only on which button is pressed.
     */
    private aempenho abrir(int botao) {
        MainActivity m = inicio();
        m.findViewById(botao).performClick();
        return filha(m, aempenho.class);
    }

    /** Filtro no campo, o botao de busca e, na tela aberta, um toque na linha (-1: nenhum). */
    private <T extends Activity> T buscar(aempenho e, int campo, String filtro, int botao, Class<T> classe, int lista, int linha) {
        ((EditText) e.findViewById(campo)).setText(filtro);
        e.findViewById(botao).performClick();
        T sel = filha(e, classe);
        // With linha -1 no row is tapped. The assertion below then requires the search screen to
        // have closed by itself, as it does for a barcode or product-code filter.
        if (linha >= 0) lista(sel, lista).performItemClick(null, linha, 0);
        assertTrue(sel.isFinishing());
        // The result goes back to aempenho, which applies the selection. The search activity is
        // returned so callers can inspect it.
        retorno(e);
        return sel;
    }

    private void funcionario(aempenho e) {
        // "teste vend" matches both sellers. Row 0 is seller 901, as escolheFuncionario asserts.
        buscar(e, R.id.eEmpFunc, "teste vend", R.id.bEmpPesqFunc, selfuncionario.class, R.id.lSelFunLista, 0);
    }

    private void cliente(aempenho e, String filtro, int linha) {
        buscar(e, R.id.eEmpArea, filtro, R.id.bEmpPesqArea, selcliente.class, R.id.lSelCliLista, linha);
    }

    private void produto(aempenho e, String filtro, int linha) {
        buscar(e, R.id.eEmpProd, filtro, R.id.bEmpPesqProd, selproduto.class, R.id.lSelProLista, linha);
    }

    private static ListView lista(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static int linhas(aempenho e) {
        return lista(e, R.id.lEmpenhos).getAdapter().getCount();
    }

    private static void tocar(aempenho e, int linha) {
        lista(e, R.id.lEmpenhos).performItemClick(null, linha, 0);
    }

    /** Grava a quantidade pedida (null: a que o dialogo propoe, que deve ser proposta). */
    private static void quantidade(String q, String proposta) {
        // The newest dialog is used, so this must follow the click or tap that opened the quantity
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText valor = d.findViewById(R.id.eQtdValor);
        // proposta checks the value the dialog filled in by itself, for example "2.0" when two
        // units of B are still out.
        if (proposta != null) assertEquals(proposta, valor.getText().toString());
        if (q != null) valor.setText(q);
        d.findViewById(R.id.bQtdGravar).performClick();
    }

    private static void bipar(aempenho e, String cb) {
        ((EditText) e.findViewById(R.id.eEmpProd)).setText(cb);
        // The barcode goes through the search button here. teclar sends IME_ACTION_DONE from the
        // field instead, and the vazios test uses that path.
        e.findViewById(R.id.bEmpPesqProd).performClick();
    }

    /** O codigo de barras confirmado pelo teclado (ou pelo leitor), sem o botao de busca. */
    private static void teclar(aempenho e, String cb) {
        EditText p = e.findViewById(R.id.eEmpProd);
        p.setText(cb);
        p.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void escolheFuncionario() {
        aempenho e = abrir(R.id.bEmpenho);
        funcionario(e);
        // Choosing a seller fills pub.selfunc. Backing out of a second search with tSelFunVoltar
        // sets it to null again.
        assertEquals(901, pub.selfunc.funcionario);
        assertEquals("TESTE VENDEDOR", texto(e, R.id.tEmpNomeFunc));
        e.findViewById(R.id.bEmpPesqFunc).performClick();
        filha(e, selfuncionario.class).findViewById(R.id.tSelFunVoltar).performClick();
        assertNull(pub.selfunc);
    }

    @Test
    public void escolheClientesEAchaOEmpenhoAberto() throws Exception {
        empenhoAberto(0);
        aempenho e = abrir(R.id.bEmpenho);
        funcionario(e);
        // The filter "902" finds only client 902, so row 0 selects it.
        cliente(e, "902", 0);
        assertEquals("TESTE CLIENTE DOIS", texto(e, R.id.tEmpNomeArea));
        // pelo nome acha os dois; tocar o que ja esta o tira
        cliente(e, "teste cliente", 0);
        assertTrue(pub.selcli.isEmpty());
        cliente(e, "loja um", 0);
        assertEquals(901, pub.selcli.get(0).cliente);
        assertEquals("TESTE CLIENTE UM", texto(e, R.id.tEmpNomeArea));
        // With client 901 chosen, the open empenho from empenhoAberto loads its two items into the
        // list.
        assertEquals(2, linhas(e));
        e.findViewById(R.id.bEmpExcluir).performClick();
        tocar(e, 0);
        // In delete mode, a tap on an item loaded from the database is refused, and the list keeps
        // both rows.
        assertEquals("Excluir: Item já registrado. Não pode ser excluído...", texto(e, R.id.tEmpStatus));
        assertEquals(2, linhas(e));
    }

    @Test
    public void escolheProduto() throws Exception {
        aempenho e = abrir(R.id.bEmpenho);
        ((EditText) e.findViewById(R.id.eEmpProd)).setText("teste produto");
        e.findViewById(R.id.bEmpPesqProd).performClick();
        selproduto s = filha(e, selproduto.class);
        // "teste produto" lists both products. Tapping row 1 picks B with no barcode, which is why
        // the name line ends in "/ ".
        assertEquals(2, lista(s, R.id.lSelProLista).getAdapter().getCount());
        lista(s, R.id.lSelProLista).performItemClick(null, 1, 0);
        retorno(e);
        assertEquals("TESTE PRODUTO B / ", texto(e, R.id.tEmpNomeProd));
        produto(e, CB1, -1);
        assertEquals("TESTE PRODUTO A / " + CB1, texto(e, R.id.tEmpNomeProd));
        // um codigo de barras que esta em outro empenho e recusado
        String id = empenhoAberto(0);
        produto(e, CB1, -1);
        // Once CB1 sits in an open empenho, searching it is refused with that empenho's id, and
        // pub.selproduto is cleared.
        assertEquals("Codigo Barras usado no empenho " + id + "...", texto(e, R.id.tEmpStatus));
        assertNull(pub.selproduto);
    }

    @Test
    public void empenhoGravaItensMovimentoEEstoque() throws Exception {
        aempenho e = abrir(R.id.bEmpenho);
        funcionario(e);
        cliente(e, "901", 0);
        produto(e, CB1, -1);
        e.findViewById(R.id.bEmpIncluir).performClick();
        // The empty value is sent first, and the next dialog call then saves one unit of A with
        // CB1.
        quantidade("", null);
        quantidade("1", null);
        // The filter "902" closes the search without a tap and selects product B, which is then
        // added with 2 units.
        produto(e, "902", -1);
        e.findViewById(R.id.bEmpIncluir).performClick();
        quantidade("2", null);
        assertEquals(2, linhas(e));
        // A tap outside delete mode changes nothing. After bEmpExcluir, the same tap removes B and
        // leaves only A.
        tocar(e, 1);
        assertEquals(2, linhas(e));
        e.findViewById(R.id.bEmpExcluir).performClick();
        tocar(e, 1);
        assertEquals(1, linhas(e));
        e.findViewById(R.id.bEmpGravar).performClick();
        // tStatus is the failure message. After the save, A's stock is 10 - 1 = 9.000, and B stays
        // at 10.000 because it was removed before saving. The movement row is tied to the empenho
        // through CadastroPor.
        assertTrue(texto(e, R.id.tEmpStatus), e.isFinishing());
        String id = valor("SELECT Id FROM empenho WHERE Funcionario = 901 AND Utilizada = 0");
        assertEquals("901", valor("SELECT Cliente FROM empenhoclientes WHERE Empenho = " + id));
        assertEquals(CB1, valor("SELECT CodBarra FROM empenhoitens WHERE Empenho = " + id + " AND Produto = 901 AND Qtde = 1"));
        assertNull(valor("SELECT Id FROM empenhoitens WHERE Produto = 902"));
        assertEquals("1.000", valor("SELECT QtdeSaida FROM movtoprodutos WHERE CodProduto = 901 AND CadastroPor = " + id));
        assertEquals("9.000", valor("SELECT Estoque FROM produtos WHERE CodProduto = 901"));
        assertEquals("10.000", valor("SELECT Estoque FROM produtos WHERE CodProduto = 902"));
        // a visita seguinte comeca sem o funcionario e os clientes da anterior
        e = abrir(R.id.bEmpenho);
        buscar(e, R.id.eEmpFunc, "vendedor dois", R.id.bEmpPesqFunc, selfuncionario.class, R.id.lSelFunLista, 0);
        cliente(e, "902", 0);
        assertEquals("TESTE CLIENTE DOIS", texto(e, R.id.tEmpNomeArea));
        // uma gravacao que falha nao deixa o numero do empenho para a seguinte
        pub.servidor = "127.0.0.1:9";
        e.findViewById(R.id.bEmpGravar).performClick();
        assertFalse(e.isFinishing());
        pub.servidor = SERVIDOR;
        e.findViewById(R.id.bEmpGravar).performClick();
        assertTrue(texto(e, R.id.tEmpStatus), e.isFinishing());
        id = valor("SELECT Id FROM empenho WHERE Funcionario = 902");
        assertEquals("1 902", valor("SELECT CONCAT(COUNT(*), ' ', MAX(Cliente)) FROM empenhoclientes WHERE Empenho = " + id));
    }

    @Test
    public void retornoDevolveEEncerra() throws Exception {
        String id = empenhoAberto(0);
        aempenho e = abrir(R.id.bRetorno);
        // Scanning CB1 finds the open empenho and loads client 901 without a search. The final
        // check shows it also counts A's unit as returned.
        bipar(e, CB1);
        assertEquals("TESTE CLIENTE UM", texto(e, R.id.tEmpNomeArea));
        tocar(e, 1);
        // Row 1 is B with 2 units out. The dialog proposes 2.0 and only 1 is returned, so
        // Utilizada stays 0.
        quantidade("1", "2.0");
        e.findViewById(R.id.bEmpGravar).performClick();
        assertTrue(texto(e, R.id.tEmpStatus), e.isFinishing());
        assertEquals("0", valor("SELECT Utilizada FROM empenho WHERE Id = " + id));
        // noutra visita, o que ja voltou nao volta ao estoque de novo
        e = abrir(R.id.bRetorno);
        funcionario(e);
        cliente(e, "901", 0);
        tocar(e, 1);
        // On the second visit, found through seller and client, row 1 proposes 1.0, the unit still
        // out. Returning it brings back every unit, so Utilizada becomes 1.
        quantidade(null, "1.0");
        e.findViewById(R.id.bEmpGravar).performClick();
        assertTrue(texto(e, R.id.tEmpStatus), e.isFinishing());
        assertEquals("1.000", valor("SELECT QtdeDevolvida FROM empenhoitens WHERE CodBarra = '" + CB1 + "'"));
        assertEquals("2.000", valor("SELECT QtdeDevolvida FROM empenhoitens WHERE CodBarra = '" + CB3 + "'"));
        // Three entries of 1: one for A and two separate ones for B. This leaves stock 901 at 10 +
        // 1 = 11 and stock 902 at 10 + 2 = 12.
        assertEquals("1.000,1.000,1.000", valor("SELECT GROUP_CONCAT(QtdeEntrada ORDER BY CodProduto, QtdeEntrada) FROM movtoprodutos WHERE CodProduto IN (901, 902) AND CadastroPor = " + id));
        assertEquals("11.000", valor("SELECT Estoque FROM produtos WHERE CodProduto = 901"));
        assertEquals("12.000", valor("SELECT Estoque FROM produtos WHERE CodProduto = 902"));
        assertEquals("1", valor("SELECT Utilizada FROM empenho WHERE Id = " + id));
    }

    @Test
    public void vaziosBaixaUsadosEApagaCodBarras() throws Exception {
        String id = empenhoAberto(0);
        aempenho e = abrir(R.id.bVazios);
        teclar(e, CB3);
        tocar(e, 0);
        // Row 0 is A, with 1 unit proposed. Together with the CB3 scan, this marks one unit of
        // each product as used.
        quantidade(null, "1.0");
        e.findViewById(R.id.bEmpGravar).performClick();
        assertTrue(texto(e, R.id.tEmpStatus), e.isFinishing());
        assertEquals("1.000", valor("SELECT QtdeUsada FROM empenhoitens WHERE CodBarra = '" + CB1 + "'"));
        assertEquals("1.000", valor("SELECT QtdeUsada FROM empenhoitens WHERE CodBarra = '" + CB3 + "'"));
        // Barcodes of used items are deleted, while CB2, which was never in the empenho, stays on
        // product 901.
        assertNull(valor("SELECT CodBarra FROM codbarras WHERE CodBarra IN ('" + CB1 + "', '" + CB3 + "')"));
        assertEquals(CB2, valor("SELECT CodBarra FROM codbarras WHERE Produto = 901"));
        // ainda falta 1 de B: o empenho segue aberto
        assertEquals("0", valor("SELECT Utilizada FROM empenho WHERE Id = " + id));
    }

    @Test
    public void retornoRecusaCodigoSemEmpenhoEItemUsado() throws Exception {
        aempenho e = abrir(R.id.bRetorno);
        bipar(e, CB2);
        // CB2 belongs to no empenho, so the lookup returns nothing and this message appears.
        assertEquals("CCB: VAZIO!!", texto(e, R.id.tEmpStatus));
        empenhoAberto(1);
        bipar(e, CB1);
        // empenhoAberto(1) makes A fully used, so scanning its barcode is refused. Scanning CB2
        // again then gives a different, not-found message.
        assertEquals("Item já usado. Não pode ser retornado...", texto(e, R.id.tEmpStatus));
        bipar(e, CB2);
        assertEquals("Cód.Barras não localizado...", texto(e, R.id.tEmpStatus));
        tocar(e, 0);
        assertEquals("Item já usado. Não pode ser retornado...", texto(e, R.id.tEmpStatus));
        // Tapping the used item gives the same refusal, and no quantity dialog is ever opened in
        // this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
