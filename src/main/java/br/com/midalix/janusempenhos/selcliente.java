/*
 * Screen that searches clients through pub.APILer and lets the user toggle one into the shared
 * pub.selcli list before closing. A search runs when the button is pressed, or at once on opening
 * if pub.filtro supplied a non-blank filter. A numeric filter matches the client code exactly,
 * while other text matches Nome or Fantasia with wildcards between the words. The results become
 * cliente objects shown through clieadapter, and tapping one adds it to pub.selcli or removes it.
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

public class selcliente extends AppCompatActivity {
    private TextView tstatus, tvoltar;
    private EditText efiltro;
    private Button bpesquisar;
    private ListView lista;
    private List<cliente> lclies;
    private cliente ocli;
    private String q = "";
    /**
     * Loop index shared by the result loop and the item click handler; each resets it to 0 before
     * use.
     */
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lselcliente);
        tvoltar = findViewById(R.id.tSelCliVoltar);
        tvoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tstatus = findViewById(R.id.tSelCliStatus);
        efiltro = findViewById(R.id.eSelCliFiltro);
        if (!pub.filtro.trim().isEmpty()){
            efiltro.setText(pub.filtro.trim());
        }
        bpesquisar = findViewById(R.id.bSelCliPesquisar);
        bpesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Povoar();
            }
        });
        lista = findViewById(R.id.lSelCliLista);
        // Searches at once when the filter box was prefilled from pub.filtro, so the list opens
        // already filled.
        if (!String.valueOf(efiltro.getText()).trim().isEmpty()){
            Povoar();
        }
    }

    private void Povoar(){
        try {
            String filtro = String.valueOf(efiltro.getText()).trim();
            if (filtro.trim().isEmpty()){
                return;
            }
            q = "SELECT Cliente, Nome, Fantasia, CONCAT(Endereco,' ',Numero,' ',Bairro) AS Endereco FROM clientes ";
            // For example, "123" gives WHERE Cliente = 123; anything ENumerico accepts, such as
            // "1.5", takes this branch.
            if (pub.ENumerico(filtro)){
                q = q + " WHERE Cliente = " + filtro.trim() + " ";
            }
            else{
                // Escapa barras e aspas simples para o texto não sair do literal SQL
                String fl = "%" + filtro.replace("\\", "\\\\").replace("'", "''").replaceAll(" ", "%") + "%";
                // For example, "joao silva" becomes "%joao%silva%", which matches names containing
                // both words in that order.
                q = q + "WHERE ((Nome Like '" + fl.trim() + "') OR (Fantasia LIKE '" + fl.trim() + "')) ";
            }
            q = q + "ORDER BY Nome;";
            String sclies = pub.APILer(q);
            // APILer returns "" both on errors and when there are no rows (merro "VAZIO!!"), so
            // both show in the status line and any earlier list stays on screen.
            if (sclies.trim().isEmpty()){
                tstatus.setText("Povoar: " + pub.merro);
                return;
            }
            JSONArray jclies = new JSONArray(sclies);
            lclies = new ArrayList<>();

            for (i = 0;  i < jclies.length(); i++){
                ocli = new cliente();
                // The code arrives as a string; a non-numeric value throws here, and the catch
                // shows the message in the status line.
                ocli.cliente = Long.parseLong(jclies.getJSONObject(i).getString("Cliente"));
                ocli.nome = jclies.getJSONObject(i).getString("Nome").trim();
                ocli.fantasia = jclies.getJSONObject(i).getString("Fantasia").trim();
                ocli.endereco = jclies.getJSONObject(i).getString("Endereco").trim();
                lclies.add(ocli);
                ocli = null;
            }
            clieadapter adaptador = new clieadapter(getApplicationContext(), R.layout.lclierow, lclies);
            lista.setAdapter(adaptador);
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    ocli = (cliente) adapterView.getItemAtPosition(position);
                    if (pub.selcli == null){
                        pub.selcli = new ArrayList<>();
                    }
                    // ALTERNAR (SE JÁ EXISTE, REMOVER.
                    for (i = 0; i < pub.selcli.size(); i++){
                        if (ocli.cliente == pub.selcli.get(i).cliente){
                            pub.selcli.remove(i);
                            ocli = null;
                            break;
                        }
                    }
                    if (ocli != null){
                        pub.selcli.add(ocli);
                    }
                    ocli = null;
                    // The screen closes after every tap, so each visit toggles at most one client.
                    finish();
                }
            });
        }
        catch (Exception e) {
            tstatus.setText("Povoar: " + e.getMessage());
        }
    }
}
