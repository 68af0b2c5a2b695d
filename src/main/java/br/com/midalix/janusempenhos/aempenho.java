/*
 * An Android screen that builds, returns and consumes a reservation ("empenho") of products for
 * one worker and one or more clients, stored in a remote database through SQL strings sent by
 * pub.APILer (reads that return JSON arrays) and pub.APITrans (a batch of writes). The screen
 * shares state with the selector screens through static fields on pub: modo picks the flow (E
 * creates a reservation and takes stock out, R records returns and puts stock back, V records
 * usage and deletes barcode rows), and selfunc, selcli, selproduto and filtro carry choices
 * between screens. The expected order is to pick a worker, then clients, which looks up an open
 * reservation, then add or mark items, then press Gravar. Items live only in memory in litens
 * until Gravar sends every statement in one call.
 */
package br.com.midalix.janusempenhos;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Flow depends on pub.modo being set before this activity starts; the values E, R and V each
 * enable different buttons and branches.
 */
public class aempenho extends AppCompatActivity {
    private TextView ttitulo;
    private TextView tstatus;
    private TextView tfuncnome,tareanome,tproddescricao;
    private TextView tvoltar;
    private EditText efunc,earea,eproduto,eqtde;
    private Button bpesqfunc,bpesqarea,bpesqprod,bgravar,bincluir,bexcluir;
    private ListView lista;
    /**
     * Items shown in the list; an id of 0 marks an item added on this screen and not yet written,
     * which Gravar inserts and TratarItem allows to be deleted.
     */
    private List<itens> litens;
    private itens oite;
    /**
     * Number of the reservation being edited; 0 means none is loaded yet, which makes barcode
     * input look up a reservation and makes Gravar allocate a new number.
     */
    private long nroempenho=0;
    /**
     * Set by the delete button and consumed by the next list tap in mode E, so delete works as
     * "arm, then tap the row".
     */
    private boolean exc=false;
    /**
     * Quantity shared between the quantity dialogs and incluirProduto, devolverItem and
     * utilizarItem; cancelling a dialog sets it to 0, which those methods treat as "do nothing".
     */
    private double qtde=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lempenho);
        // The pub selections are static and outlive earlier screens, so they are cleared here to
        // keep a previous worker, client or product from leaking into this reservation.
        nroempenho=0;
        litens=new ArrayList<>();
        pub.selfunc=null;
        pub.selcli=null;
        pub.selproduto=null;
        //Voltar
        tvoltar=findViewById(R.id.tEmpVoltar);
        tvoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //Nomes
        ttitulo=findViewById(R.id.tEmpTitulo);
        // Any modo other than E, R or V leaves the title from the layout.
        if(pub.modo.equals("E")) ttitulo.setText("E M P E N H O");
        if(pub.modo.equals("R")) ttitulo.setText("R E T O R N O");
        if(pub.modo.equals("V")) ttitulo.setText("V A Z I O S");
        tstatus=findViewById(R.id.tEmpStatus);
        tfuncnome=findViewById(R.id.tEmpNomeFunc);
        tareanome=findViewById(R.id.tEmpNomeArea);
        tproddescricao=findViewById(R.id.tEmpNomeProd);
        //Edit's
        efunc=findViewById(R.id.eEmpFunc);
        earea=findViewById(R.id.eEmpArea);
        eproduto=findViewById(R.id.eEmpProd);
        eproduto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Accepts soft keyboard actions (where event can be null) and a hardware Enter
                // key-down, the latter being what barcode scanners usually send.
                if(actionId== EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_SEARCH ||
                actionId==EditorInfo.IME_ACTION_SEND || (event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN)){
                    // Line breaks left in the field by a scanner are removed before the text is
                    // used as a barcode or filter.
                    String p=String.valueOf(eproduto.getText()).replaceAll("\n","");
                    // The trimmed text is written back first because ProcurarPorCodigoDeBarras
                    // reads the barcode from this field, not from p.
                    eproduto.setText(p.trim());
                    if(pub.modo.equals("R") || pub.modo.equals("V")){
                        // With no reservation loaded, the barcode locates the reservation and its
                        // item; once one is loaded, the barcode only marks the matching item in
                        // litens.
                        if(nroempenho==0) ChecarCodBarras(p); else ProcurarPorCodigoDeBarras();
                        return false;
                    }
                    // In mode E the typed text becomes the filter for the product selector, whose
                    // result returns under request code 31.
                    pub.filtro=String.valueOf(eproduto.getText()).trim();
                    Intent i=new Intent(getApplicationContext(), selproduto.class);
                    startActivityForResult(i,31);
                }
                return false;
            }
        });
        //Botões
        bpesqfunc=findViewById(R.id.bEmpPesqFunc);
        bpesqfunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector reads pub.filtro and reports its choice through pub.selfunc; the
                // result arrives with request code 11.
                pub.filtro=String.valueOf(efunc.getText()).trim();
                Intent i=new Intent(getApplicationContext(),selfuncionario.class);
                startActivityForResult(i,11);
            }
        });
        bpesqarea=findViewById(R.id.bEmpPesqArea);
        bpesqarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The client selector reports through pub.selcli, a list, so one reservation can
                // cover several clients.
                pub.filtro=String.valueOf(earea.getText()).trim();
                Intent i=new Intent(getApplicationContext(),selcliente.class);
                startActivityForResult(i,21);
            }
        });
        bpesqprod=findViewById(R.id.bEmpPesqProd);
        bpesqprod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String p=String.valueOf(eproduto.getText()).replaceAll("\n","");
                eproduto.setText(p.trim());
                if(pub.modo.equals("R") || pub.modo.equals("V")){
                    if(nroempenho==0){
                        ChecarCodBarras(p);
                        return;
                    }
                    else{
                        ProcurarPorCodigoDeBarras();
                        return;
                    }
                }
                pub.filtro=String.valueOf(eproduto.getText()).trim();
                Intent i=new Intent(getApplicationContext(),selproduto.class);
                startActivityForResult(i,31);
            }
        });
        bincluir=findViewById(R.id.bEmpIncluir);
        bincluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding items is only possible while creating a reservation; in R and V the
                // button is also hidden below.
                if(!pub.modo.equals("E")) return;
                pedeQuantidade();
            }
        });
        bexcluir=findViewById(R.id.bEmpExcluir);
        bexcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only arms deletion; the row is removed when the user next taps it, in
                // TratarItem.
                exc=true;
            }
        });
        if(!pub.modo.equals("E")){
            bincluir.setVisibility(Button.INVISIBLE);
            bexcluir.setVisibility(Button.INVISIBLE);
        }
        bgravar=findViewById(R.id.bEmpGravar);
        bgravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gravar();
            }
        });
        //ListView
        lista=findViewById(R.id.lEmpenhos);
    }

    /**
     * Opens a quantity dialog for the selected product; confirm turns a comma into a decimal point
     * ("2,5" becomes 2.5), keeps the dialog open when pub.ENumerico rejects the text, and only
     * then calls incluirProduto, while Voltar sets qtde to 0.
     */
    private void pedeQuantidade(){
        try {
            qtde=1;
            final Dialog qtdedialog=new Dialog(this);
            qtdedialog.setContentView(R.layout.lqtde);
            if(qtdedialog.getWindow()!=null){
                qtdedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            eqtde=qtdedialog.findViewById(R.id.eQtdValor);
            Button bqtdvoltar=qtdedialog.findViewById(R.id.bQtdVoltar);
            bqtdvoltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qtde=0;
                    qtdedialog.dismiss();
                }
            });
            Button bqtdgravar=qtdedialog.findViewById(R.id.bQtdGravar);
            bqtdgravar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String valor=eqtde.getText().toString().replaceAll(",",".");
                    if(!pub.ENumerico(valor)) return;
                    qtde=Double.parseDouble(valor);
                    qtdedialog.dismiss();
                    incluirProduto();
                }
            });
            qtdedialog.show();
        }catch (Exception e){
            tstatus.setText("QTDE: "+e.getMessage());
        }
    }

    private void incluirProduto(){
        try {
            // A quantity of 0, from cancelling or typing 0, adds nothing.
            if (qtde == 0) return;
            // Needs a product chosen in the selector first; without one the dialog's value is
            // silently dropped.
            if (pub.selproduto != null) {
                oite = new itens();
                oite.id = 0;
                oite.produto = pub.selproduto.codigo;
                oite.descricao = pub.selproduto.descricao.trim();
                oite.codbarra=pub.selproduto.codbarras.trim();
                oite.qtde = qtde;
                oite.usada = 0;
                oite.devolvida = 0;
                // The item is added with id 0 so Gravar treats it as new, and the selection is
                // cleared so the next add needs a new product pick.
                litens.add(oite);
                oite = null;
                pub.selproduto = null;
                tproddescricao.setText("");
                AtualizarLista();
            }
        }catch (Exception e){
            tstatus.setText("INCLUIR: "+e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String p="";
        // Results are told apart only by request code; resultCode is ignored, so each branch
        // relies on what the selector left in pub.
        if(requestCode==11){
            efunc.setText("");
            // If no worker was chosen, the name label keeps whatever it showed before.
            if(pub.selfunc!=null) tfuncnome.setText(pub.selfunc.nome);
            return;
        }
        if(requestCode==21){
            earea.setText("");
            if(pub.selcli!=null){
                // Client names are joined with "; ", e.g. A and B become "A; B".
                for(int i=0;i<pub.selcli.size();i++){
                    if(i>0) p=p+"; ";
                    p=p+pub.selcli.get(i).nome.trim();
                }
                tareanome.setText(p);
                // The lookup runs only while no reservation is loaded, so changing clients later
                // does not switch to another reservation.
                if(nroempenho==0){
                    LocalizarEmpenho();
                    if(nroempenho!=0){
                        MontarEmpenho();
                    }
                }
            }
            return;
        }
        if(requestCode==31){
            eproduto.setText("");
            if(pub.selproduto!=null){
                // Products with a barcode are checked against items not yet returned; in mode E a
                // barcode already in such an item is rejected and the selection dropped.
                if(!pub.selproduto.codbarras.trim().isEmpty()){
                    if(!ChecarCodBarras(pub.selproduto.codbarras.trim())){
                        pub.selproduto=null;
                        eproduto.setText("");
                        eproduto.requestFocus();
                        return;
                    }
                }
                // The label shows description and barcode, e.g. "GLOVE / 789".
                tproddescricao.setText(pub.selproduto.descricao.trim()+" / "+pub.selproduto.codbarras.trim());
            }
            return;
        }
    }

    /**
     * Finds an open reservation (Utilizada and Cancelada both 0) for the selected worker and only
     * the first selected client, taking the first row returned.
     */
    private void LocalizarEmpenho(){
        try {
            long f=pub.selfunc.funcionario;
            long c=pub.selcli.get(0).cliente;
            // Reset before the query so an empty answer or an exception leaves the screen in "no
            // reservation" state.
            nroempenho=0;
            String sql="SELECT e.Id FROM empenho e INNER JOIN empenhoclientes c ON e.Id = c.Empenho WHERE ((e.Funcionario = "+String.valueOf(f)+") AND (c.Cliente = "+String.valueOf(c)+") AND (Utilizada = 0) AND (Cancelada = 0));";
            String ret=pub.APILer(sql);
            // An empty answer covers both "no open reservation" and a read error, and the status
            // shows pub.merro in either case.
            if(ret.trim().isEmpty()){
                tstatus.setText("LE: "+pub.merro);
                return;
            }
            JSONArray ja=new JSONArray(ret);
            nroempenho=Long.parseLong(ja.getJSONObject(0).getString("Id"));
        }catch (Exception e){
            tstatus.setText("LE: "+e.getMessage());
        }
    }

    /**
     * Loads a reservation by nroempenho in two reads: its clients replace pub.selcli and the
     * client label, then its items, ordered by Id, replace litens and are bound to the list.
     */
    private void MontarEmpenho(){
        try {
            String sql="SELECT e.Cliente, c.Nome, c.Fantasia, CONCAT(c.Endereco,', ',c.Numero,' - ',c.Bairro) AS Endereco FROM empenhoclientes e INNER JOIN clientes c On e.Cliente = c.Cliente WHERE e.Empenho = "+String.valueOf(nroempenho)+";";
            String ret=pub.APILer(sql);
            if(ret.trim().isEmpty()){
                tstatus.setText("ME: "+pub.merro);
                return;
            }
            JSONArray ja=new JSONArray(ret);
            pub.selcli=new ArrayList<>();
            String p="";
            for(int i=0;i<ja.length();i++){
                cliente cli=new cliente();
                cli.cliente=Long.parseLong(ja.getJSONObject(i).getString("Cliente"));
                cli.nome=ja.getJSONObject(i).getString("Nome");
                cli.fantasia=ja.getJSONObject(i).getString("Fantasia");
                cli.endereco=ja.getJSONObject(i).getString("Endereco");
                pub.selcli.add(cli);
                // Names here are joined with ";" without the space used in onActivityResult.
                if(i>0) p=p+";";
                p=p+cli.nome.trim();
            }
            tareanome.setText(p);
            // litens is replaced before the item read, so an empty answer ends with an empty list
            // and no new adapter.
            litens=new ArrayList<>();
            sql="SELECT e.*, p.DescricaoCurta FROM empenhoitens e INNER JOIN produtos p ON e.Produto = p.CodProduto WHERE e.Empenho = "+String.valueOf(nroempenho)+" ORDER BY Id;";
            ret=pub.APILer(sql);
            if(ret.trim().isEmpty()){
                return;
            }
            ja=new JSONArray(ret);
            for(int i=0;i<ja.length();i++){
                oite=new itens();
                oite.id=Long.parseLong(ja.getJSONObject(i).getString("Id"));
                oite.produto=Long.parseLong(ja.getJSONObject(i).getString("Produto"));
                oite.descricao=ja.getJSONObject(i).getString("DescricaoCurta");
                oite.codbarra=ja.getJSONObject(i).getString("CodBarra");
                oite.qtde=Double.parseDouble(ja.getJSONObject(i).getString("Qtde"));
                oite.usada=Double.parseDouble(ja.getJSONObject(i).getString("QtdeUsada"));
                oite.devolvida=Double.parseDouble(ja.getJSONObject(i).getString("QtdeDevolvida"));
                // Snapshot of the returned quantity already stored, so Gravar in mode R writes
                // only what was returned on this screen.
                oite.jadevolvida=oite.devolvida;
                litens.add(oite);
                oite=null;
            }
            // Tapping a row routes to TratarItem with the row's position, which indexes litens
            // directly.
            itensadapter adapter=new itensadapter(getApplicationContext(), R.layout.litemrow, litens);
            lista.setAdapter(adapter);
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TratarItem(i);
                }
            });
        }catch (Exception e){
            tstatus.setText("LE: "+e.getMessage());
        }
    }

    /**
     * Rebuilds the adapter from litens after each change and rebinds the click handler to
     * TratarItem.
     */
    private void AtualizarLista(){
        try {
            itensadapter adapter=new itensadapter(getApplicationContext(), R.layout.litemrow, litens);
            lista.setAdapter(adapter);
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TratarItem(i);
                }
            });
        }catch (Exception e){
            tstatus.setText("AL: "+e.getMessage());
        }
    }

    /**
     * Looks up items with this barcode that have no returned quantity; returns false only in mode
     * E when such an item exists, and true otherwise, including empty answers and exceptions.
     */
    private boolean ChecarCodBarras(String codbarras){
        try {
            String sql="SELECT Empenho FROM empenhoitens WHERE ((CodBarra = '"+EscaparSql(codbarras.trim())+"') AND (QtdeDevolvida = 0));";
            String ret=pub.APILer(sql);
            // An empty answer means the barcode is free, or the read failed; both clear the field
            // and let the caller continue.
            if(ret.trim().isEmpty()){
                tstatus.setText("CCB: "+pub.merro);
                eproduto.setText("");
                eproduto.requestFocus();
                return true;
            }
            if(pub.modo.equals("E")){
                JSONArray ja=new JSONArray(ret);
                // The status names the reservation of the first matching row.
                String p="Codigo Barras usado no empenho "+ja.getJSONObject(0).getString("Empenho")+"...";
                tstatus.setText(p);
                eproduto.setText("");
                eproduto.requestFocus();
                return false;
            }
            JSONArray ja=new JSONArray(ret);
            // In R and V the first matching row decides which reservation is loaded, then the item
            // is marked; ProcurarPorCodigoDeBarras still finds the barcode in eproduto because the
            // callers leave it there.
            nroempenho=Long.parseLong(ja.getJSONObject(0).getString("Empenho"));
            MontarEmpenho();
            ProcurarPorCodigoDeBarras();
            return true;
        }catch (Exception e){
            tstatus.setText("CCB: "+e.getMessage());
            return true;
        }
    }

    /**
     * Handles a row tap by mode: in E it deletes the row when delete is armed; in R and V it opens
     * a quantity dialog prefilled with what remains and passes the confirmed value to devolverItem
     * or utilizarItem.
     */
    private void TratarItem(int pos){
        try {
            if(pub.modo.equals("E")){
                if(!exc) return;
                // Rows with a nonzero id are already in the database and cannot be deleted here;
                // exc is cleared either way, so each delete needs a new press.
                if(litens.get(pos).id!=0){
                    tstatus.setText("Excluir: Item já registrado. Não pode ser excluído...");
                    exc=false;
                    eproduto.setText("");
                    eproduto.requestFocus();
                    return;
                }
                litens.remove(pos);
                exc=false;
                AtualizarLista();
                eproduto.setText("");
                eproduto.requestFocus();
                return;
            }
            if(pub.modo.equals("R")){
                // A fully used row cannot be returned, e.g. qtde 3 and usada 3.
                if(litens.get(pos).usada==litens.get(pos).qtde){
                    tstatus.setText("Item já usado. Não pode ser retornado...");
                    eproduto.setText("");
                    eproduto.requestFocus();
                    return;
                }
                // Remaining amount: qtde 5, usada 2 and devolvida 1 give 2, shown as "2.0" through
                // pub.Formata with pattern 0.0.
                qtde=litens.get(pos).qtde-litens.get(pos).usada-litens.get(pos).devolvida;
                final Dialog qtdedevolv=new Dialog(this);
                qtdedevolv.setContentView(R.layout.lqtde);
                if(qtdedevolv.getWindow()!=null){
                    qtdedevolv.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                eqtde=qtdedevolv.findViewById(R.id.eQtdValor);
                eqtde.setText(pub.Formata(qtde,"0.0"));
                Button bqtdvoltar=qtdedevolv.findViewById(R.id.bQtdVoltar);
                bqtdvoltar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qtde=0;
                        qtdedevolv.dismiss();
                    }
                });
                Button bqtdgravar=qtdedevolv.findViewById(R.id.bQtdGravar);
                bqtdgravar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String valor=eqtde.getText().toString().replaceAll(",",".");
                        if(!pub.ENumerico(valor)) return;
                        qtde=Double.parseDouble(valor);
                        qtdedevolv.dismiss();
                        devolverItem(pos);
                    }
                });
                qtdedevolv.show();
                return;
            }
            if(pub.modo.equals("V")){
                // In mode V a row counts as returned only when devolvida is exactly 1, matching
                // how ProcurarPorCodigoDeBarras marks scanned items.
                if(litens.get(pos).devolvida==1){
                    tstatus.setText("Item já devolvido. Não pode ser utilizado...");
                    eproduto.setText("");
                    eproduto.requestFocus();
                    return;
                }
                qtde=litens.get(pos).qtde-litens.get(pos).usada-litens.get(pos).devolvida;
                final Dialog qtdeusada=new Dialog(this);
                qtdeusada.setContentView(R.layout.lqtde);
                if(qtdeusada.getWindow()!=null){
                    qtdeusada.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                eqtde=qtdeusada.findViewById(R.id.eQtdValor);
                eqtde.setText(pub.Formata(qtde,"0.0"));
                Button bqtdvoltar=qtdeusada.findViewById(R.id.bQtdVoltar);
                bqtdvoltar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qtde=0;
                        qtdeusada.dismiss();
                    }
                });
                Button bqtdgravar=qtdeusada.findViewById(R.id.bQtdGravar);
                bqtdgravar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String valor=eqtde.getText().toString().replaceAll(",",".");
                        if(!pub.ENumerico(valor)) return;
                        qtde=Double.parseDouble(valor);
                        qtdeusada.dismiss();
                        utilizarItem(pos);
                    }
                });
                qtdeusada.show();
            }
        }catch (Exception e){
            tstatus.setText("Tratar: "+e.getMessage());
            exc=false;
        }
    }

    /**
     * Adds the confirmed amount to devolvida, so two returns of 1 give 2; nothing is written until
     * Gravar.
     */
    private void devolverItem(int pos){
        if(qtde==0) return;
        litens.get(pos).devolvida=litens.get(pos).devolvida+qtde;
        AtualizarLista();
        eproduto.setText("");
        eproduto.requestFocus();
    }

    /**
     * Adds the confirmed amount to usada in memory; Gravar later writes the total.
     */
    private void utilizarItem(int pos){
        if(qtde==0) return;
        litens.get(pos).usada=litens.get(pos).usada+qtde;
        AtualizarLista();
        eproduto.setText("");
        eproduto.requestFocus();
    }

    /**
     * Collects every statement for the current mode into sqls and sends them in one pub.APITrans
     * call; on failure nroempenho goes back to its earlier value so a retry allocates a number
     * again.
     */
    private void Gravar(){
        ArrayList<String> sqls=new ArrayList<>();
        long nroanterior=nroempenho;
        try {
            if(pub.modo.equals("E")){
                // A new reservation needs a number first; PrxEmpenho returns 0 on error, which
                // stops the save before anything is sent.
                if(nroempenho==0){
                    nroempenho=PrxEmpenho();
                    if(nroempenho==0) return;
                    long f=pub.selfunc.funcionario;
                    // The reservation starts not used, not cancelled, with no return time and Area
                    // 0; one empenhoclientes row follows for each selected client.
                    String sql="INSERT INTO empenho (Id, Funcionario, DataHora, Utilizada, Cancelada, DataHoraRetorno, Area) VALUES ("+String.valueOf(nroempenho)+", "+String.valueOf(f)+", '"+pub.FormataData(new Date(),"yyyy-MM-dd HH:mm:ss")+"', 0, 0, Null, 0);";
                    sqls.add(sql);
                    for(int n=0;n<pub.selcli.size();n++){
                        long c=pub.selcli.get(n).cliente;
                        sql="INSERT INTO empenhoclientes (Id, Empenho, Cliente) VALUES (0, "+String.valueOf(nroempenho)+", "+String.valueOf(c)+");";
                        sqls.add(sql);
                    }
                }
                // Only items with id 0 are written, each as three statements: the item row, an
                // outgoing stock movement and a stock decrement; a new reservation with one client
                // and two new items sends 1+1+6 = 8 statements.
                for(int i=0;i<litens.size();i++){
                    if(litens.get(i).id==0){
                        String sql="INSERT INTO empenhoitens (Id, Empenho, Produto, Descricao, Qtde, QtdeUsada, QtdeDevolvida, DataHoraDevolucao, QuemRegistrou, CodBarra) VALUES (0, "+String.valueOf(nroempenho)+", "+String.valueOf(litens.get(i).produto)+", '"+EscaparSql(litens.get(i).descricao.trim())+"', "+String.valueOf(litens.get(i).qtde)+", "+String.valueOf(litens.get(i).usada)+", "+String.valueOf(litens.get(i).devolvida)+", Null, 0, '"+EscaparSql(litens.get(i).codbarra.trim())+"');";
                        sqls.add(sql);
                        // The UID pads the number to width 10, e.g. 42 gives "EMPENHO" plus 8
                        // spaces plus "42".
                        sql="INSERT INTO `movtoprodutos` (`CodMovimento`,`CodProduto`,`Grade`,`Data`,`QtdeEntrada`,`VlrEntrada`,`QtdeSaida`,`VlrSaida`,`Operacao`,`Ponto`,`CadastroPor`,`Filial`,`Lote`,`UID`,`Historico`) VALUES (0, "+String.valueOf(litens.get(i).produto)+", '', '"+pub.FormataData(new Date(),"yyyy-MM-dd HH:mm:ss")+"', 0, 0, "+String.valueOf(litens.get(i).qtde)+", 0, 'EMPENHO','EST', "+String.valueOf(nroempenho)+", 1, 0, 'EMPENHO"+String.format("%10d",nroempenho)+"', 'EMPENHO REALIZADO');";
                        sqls.add(sql);
                        sql="UPDATE produtos SET Estoque = Estoque - "+String.valueOf(litens.get(i).qtde)+" WHERE CodProduto = "+String.valueOf(litens.get(i).produto)+";";
                        sqls.add(sql);
                    }
                }
                if(!pub.APITrans(sqls)){
                    tstatus.setText("Gravar(1): "+pub.merro);
                    nroempenho=nroanterior;
                    return;
                }
                // The screen closes only after the batch succeeds, so a failed save keeps the
                // items for another try.
                finish();
                return;
            }
            if(pub.modo.equals("R")){
                for(int i=0;i<litens.size();i++){
                    // Skips items whose returned amount is below 1 (so 0.5 is skipped) or
                    // unchanged since loading; movement and stock use the difference, e.g.
                    // jadevolvida 1 and devolvida 3 put 2 back.
                    if(litens.get(i).devolvida<1 || litens.get(i).devolvida==litens.get(i).jadevolvida) continue;
                    String sql="UPDATE empenhoitens SET QtdeDevolvida = "+String.valueOf(litens.get(i).devolvida)+", DataHoraDevolucao = '"+pub.FormataData(new Date(),"yyyy-MM-dd HH:mm:ss")+"' WHERE Id = "+String.valueOf(litens.get(i).id)+";";
                    sqls.add(sql);
                    sql="INSERT INTO `movtoprodutos` (`CodMovimento`,`CodProduto`,`Grade`,`Data`,`QtdeEntrada`,`VlrEntrada`,`QtdeSaida`,`VlrSaida`,`Operacao`,`Ponto`,`CadastroPor`,`Filial`,`Lote`,`UID`,`Historico`) VALUES (0, "+String.valueOf(litens.get(i).produto)+", '', '"+pub.FormataData(new Date(),"yyyy-MM-dd HH:mm:ss")+"', "+String.valueOf(litens.get(i).devolvida-litens.get(i).jadevolvida)+", 0, 0, 0, 'EMPENHO','EST', "+String.valueOf(nroempenho)+", 1, 0, 'EMPENHO"+String.format("%10d",nroempenho)+"', 'EMPENHO Devolvido');";
                    sqls.add(sql);
                    sql="UPDATE produtos SET Estoque = Estoque + "+String.valueOf(litens.get(i).devolvida-litens.get(i).jadevolvida)+" WHERE CodProduto = "+String.valueOf(litens.get(i).produto)+";";
                    sqls.add(sql);
                }
            }
            if(pub.modo.equals("V")){
                for(int i=0;i<litens.size();i++){
                    // Items with usada below 1 are skipped; usada is written as a total, the row's
                    // DataHoraDevolucao is stamped and, when the item has a barcode, that
                    // barcode's codbarras row is deleted.
                    if(litens.get(i).usada<1) continue;
                    String sql="UPDATE empenhoitens SET QtdeUsada = "+String.valueOf(litens.get(i).usada)+", DataHoraDevolucao = '"+pub.FormataData(new Date(),"yyyy-MM-dd HH:mm:ss")+"' WHERE Id = "+String.valueOf(litens.get(i).id)+";";
                    sqls.add(sql);
                    if(!litens.get(i).codbarra.trim().isEmpty()){
                        sql="DELETE FROM codbarras WHERE CodBarra = '"+EscaparSql(litens.get(i).codbarra.trim())+"';";
                        sqls.add(sql);
                    }
                }
            }
            if(pub.modo.equals("R") || pub.modo.equals("V")){
                // Sums over every item, not only the ones changed now: e.g. qtde 3 and 2 with
                // usada 1 and devolvida 4 give 5 >= 5, so the reservation is closed.
                double sq=0,su=0,sd=0;
                for(int i=0;i<litens.size();i++){
                    sq=sq+litens.get(i).qtde;
                    su=su+litens.get(i).usada;
                    sd=sd+litens.get(i).devolvida;
                }
                double s=su+sd;
                // Empenho encerrado quando tudo foi usado ou devolvido
                if(s>=sq){
                    String sql="UPDATE empenho SET Utilizada = 1, DataHoraRetorno = '"+pub.FormataData(new Date(),"yyyy-MM-dd HH:mm:ss")+"' WHERE Id = "+String.valueOf(nroempenho)+";";
                    sqls.add(sql);
                }
                // R and V never change nroempenho here, so a failure leaves it as loaded.
                if(!pub.APITrans(sqls)){
                    tstatus.setText("Gravar(2): "+pub.merro);
                    return;
                }
                finish();
                return;
            }
        }catch (Exception e){
            tstatus.setText("Gravar: "+e.getMessage());
            nroempenho=nroanterior;
        }
    }

    /**
     * Next number is the highest stored Id plus 1; an empty answer yields 1, and an exception
     * yields 0, which Gravar treats as an abort.
     */
    private long PrxEmpenho(){
        long id;
        try {
            String sql="SELECT Id FROM empenho ORDER BY Id DESC LIMIT 0,1;";
            String ret=pub.APILer(sql);
            if(ret.isEmpty()) return 1;
            JSONArray ja=new JSONArray(ret);
            id=Long.parseLong(ja.getJSONObject(0).getString("Id"));
            return id+1;
        }catch (Exception e){
            tstatus.setText("Prx.Emp.: "+e.getMessage());
            return 0;
        }
    }

    /**
     * Takes the barcode from eproduto and acts on the first item with the same barcode; scanned
     * items count as single units, so R sets devolvida to 1 and V sets usada to 1 instead of
     * adding.
     */
    private void ProcurarPorCodigoDeBarras(){
        try {
            String cb=String.valueOf(eproduto.getText()).trim();
            for(int i=0;i<litens.size();i++){
                if(litens.get(i).codbarra.trim().equals(cb.trim())){
                    if(pub.modo.equals("R")){
                        // Only a usada of exactly 1 blocks the return here, unlike TratarItem,
                        // which compares usada with qtde.
                        if(litens.get(i).usada==1){
                            tstatus.setText("Item já usado. Não pode ser retornado...");
                            eproduto.setText("");
                            eproduto.requestFocus();
                            return;
                        }
                        litens.get(i).devolvida=1;
                        AtualizarLista();
                        eproduto.setText("");
                        eproduto.requestFocus();
                        return;
                    }
                    eproduto.setText("");
                    if(pub.modo.equals("V")){
                        if(litens.get(i).devolvida==1){
                            tstatus.setText("Item já devolvido. Não pode ser utilizado...");
                            eproduto.setText("");
                            eproduto.requestFocus();
                            return;
                        }
                        litens.get(i).usada=1;
                        AtualizarLista();
                        eproduto.setText("");
                        eproduto.requestFocus();
                        return;
                    }
                    return;
                }
            }
            // Reached when no item in litens has this barcode, including when litens is empty.
            tstatus.setText("Cód.Barras não localizado...");
            eproduto.setText("");
            eproduto.requestFocus();
        }catch (Exception e){
            tstatus.setText("Proc.CB: "+e.getMessage());
            exc=false;
        }
    }

    // Escapa barras e aspas simples para uso dentro de literais SQL
    private String EscaparSql(String texto){
        // Doubles backslashes before quotes so the added quote characters are not escaped again,
        // e.g. O'Neil becomes O''Neil.
        if(texto==null) return null;
        return texto.replace("\\","\\\\").replace("'","''");
    }

}
