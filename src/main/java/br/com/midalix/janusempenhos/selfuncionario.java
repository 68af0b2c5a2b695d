/*
 * Lets the user pick a seller from the vendedores table. The filter box may be prefilled from
 * pub.filtro, and its text becomes a LIKE query on Nome. The query goes through pub.APILer, and
 * the JSON array it returns fills the ListView with funcionario objects. A tapped row is stored in
 * pub.selfunc before the activity finishes. The back text sets pub.selfunc to null first, so
 * backing out leaves no selection. Povoar runs from the search button, and once at start when the
 * filter is not empty.
 */
package br.com.midalix.janusempenhos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class selfuncionario extends AppCompatActivity {

    private TextView tvoltar, tstatus;
    private EditText efiltro;
    private Button bpesquisar;
    private ListView lista;

    private String q="";
    private int i=0;
    /**
     * Rebuilt from scratch on every successful search and handed to the adapter.
     */
    private List<funcionario> lfuncs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lselfuncionario);

        // mapeando os comandos
        tvoltar=findViewById(R.id.tSelFunVoltar);
        tvoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pub.selfunc=null;
                finish();
            }
        });

        tstatus=findViewById(R.id.tSelFunStatus);
        efiltro=findViewById(R.id.eSelFunFiltro);
        if (pub.filtro.trim().isEmpty()==false)
        {
            efiltro.setText(pub.filtro.trim());
        }
        bpesquisar=findViewById(R.id.bSelFunPesquisar);
        bpesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Povoar();
            }
        });

        lista=findViewById(R.id.lSelFunLista);


        // Only a prefilled filter triggers a search at start; an empty box waits for the button.
        if (String.valueOf(efiltro.getText()).trim().isEmpty()==false)
        {
            Povoar();
        }


    }

    private void Povoar()
    {
        try
        {
            // preparar a query
            String filtro = String.valueOf(efiltro.getText()).trim();
            q = "SELECT Vendedor, Nome FROM vendedores ";
            if (filtro.trim().isEmpty() == false) {
                // Spaces become % wildcards, so "ana silva" gives "%ana%silva%" and matches both
                // words in that order with anything between. Doubled quotes keep a name like
                // D'Avila inside the SQL string literal.
                q = q + "WHERE Nome LIKE '%" + filtro.replaceAll(" ", "%").replace("'", "''") + "%' ";
            }
            q = q + "ORDER BY Nome;";

            String jresposta = pub.APILer(q);
            // An empty reply counts as failure: the text in pub.merro is shown and the current
            // list is left as it was.
            if (jresposta.trim().isEmpty()==true)
            {
                tstatus.setText("Povoar: "+pub.merro);
                return;
            }

            JSONArray mjaresposta = new JSONArray(jresposta);
            lfuncs=new ArrayList<funcionario>();
            i=0;
            while(i < mjaresposta.length())
            {
                funcionario ofunc = new funcionario();
                // Vendedor arrives as a JSON string; a non-numeric value throws and ends in the
                // catch below, so no partial list is shown.
                ofunc.funcionario = Long.parseLong(mjaresposta.getJSONObject(i).getString("Vendedor"));
                ofunc.nome = mjaresposta.getJSONObject(i).getString("Nome");
                lfuncs.add(ofunc);
                i++;
            }

            funcadapter adaptador = new funcadapter(getApplication(), R.layout.lfuncrow, lfuncs);
            lista.setAdapter(adaptador);
            // The listener is set again on each search; the clicked item is the funcionario object
            // the adapter holds at that position.
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pub.selfunc = (funcionario)parent.getItemAtPosition(position);
                    finish();
                }
            });
        } catch (Exception er)
        {
            // Covers JSON parsing and number conversion errors alike; the message goes to the
            // status text.
            tstatus.setText("Povoar: " + er.getMessage());
            return;
        }

    }
}
