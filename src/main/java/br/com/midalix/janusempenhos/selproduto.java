/*
 * Lets the user pick a product from produtos, left-joined to codbarras. A numeric filter longer
 * than 7 characters is matched against barcode or alternative code. A shorter numeric filter is
 * matched against product code or alternative code. Any other text is matched by LIKE on the short
 * and detailed descriptions, or exactly on the alternative code. Consecutive rows with the same
 * CodProduto become one produto. A reply of exactly one row selects that product at once.
 * Otherwise the choice is made from the list and stored in pub.selproduto, and the back text sets
 * it to null.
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

public class selproduto extends AppCompatActivity {

    private TextView tvoltar, tstatus;
    private EditText efiltro;
    private Button bpesquisar;
    private ListView lista;

    private String q="";
    private int i=0;
    private List<produto> lprods;
    /**
     * Holds the product being built from the current row; set to null after it is added.
     */
    private produto opro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lselproduto);

        // mapeando os comandos
        tvoltar=findViewById(R.id.tSelProVoltar);
        tvoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pub.selproduto=null;
                finish();
            }
        });

        tstatus=findViewById(R.id.tSelProStatus);
        efiltro=findViewById(R.id.eSelProFiltro);
        if (pub.filtro.trim().isEmpty()==false)
        {
            efiltro.setText(pub.filtro.trim());
        }
        bpesquisar=findViewById(R.id.bSelProPesquisar);
        bpesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Povoar();
            }
        });

        lista=findViewById(R.id.lSelProLista);


        if (String.valueOf(efiltro.getText()).trim().isEmpty()==false)
        {
            Povoar();
        }


    }

    private void Povoar()
    {
        try
        {
            String filtro=String.valueOf(efiltro.getText()).trim();
            // With an empty filter nothing is queried and the list keeps whatever it showed
            // before.
            if (filtro.trim().isEmpty()==false)
            {
                // preparar a query
                q = "SELECT DISTINCT p.CodProduto, p.DescricaoCurta, p.CodAlternativo, c.CodBarra FROM produtos p ";
                q = q + "LEFT JOIN codbarras c ON p.CodProduto = c.Produto ";
                boolean usabarras=false;
                if (pub.ENumerico(filtro)==true)
                {
                    // For example, a 13-digit "7891234567890" is searched as a barcode, while
                    // "1234" is compared with CodProduto as a number.
                    if (filtro.trim().length() > 7)
                    {
                        q = q + "WHERE ((c.CodBarra = '" + filtro.trim() + "') OR (p.CodAlternativo = '" + filtro.trim() + "'))";
                        // Only this branch reads CodBarra into the product; the other searches
                        // leave codbarras empty even when the join returns a barcode.
                        usabarras=true;
                    }
                    else
                    {
                        q = q + "WHERE ((p.CodProduto = " + filtro.trim() + ") OR (p.CodAlternativo = '" + filtro.trim() + "'))";
                    }
                }
                else
                {
                    // "cafe torrado" becomes "%cafe%torrado%", so both words must appear in that
                    // order.
                    String mfiltro = "%" + filtro.replaceAll(" ", "%").replace("'", "''") + "%";
                    q = q + "WHERE ((p.DescricaoCurta LIKE '" +  mfiltro.trim() + "') OR (p.DescricaoDetalhada LIKE '" +  mfiltro.trim() + "')";
                    // The alternative code is compared with the whole filter, without wildcards.
                    q = q + " OR (p.CodAlternativo = '" + filtro.trim().replace("'", "''") + "'))";
                }
                q = q + " ORDER BY p.DescricaoCurta;";

                String jresposta = pub.APILer(q);
                if (jresposta.trim().isEmpty() == true) {
                    tstatus.setText("Povoar: " + pub.merro);
                    return;
                }

                JSONArray mjaresposta = new JSONArray(jresposta);
                lprods = new ArrayList<produto>();
                i = 0;
                // The join gives one row per barcode, so the same product can repeat. A row is
                // skipped when its code equals the previous row's code. The first row of each run
                // supplies the description and codes.
                long ultimoproduto =-1;
                while (i < mjaresposta.length()) {
                    if (Long.parseLong(mjaresposta.getJSONObject(i).getString("CodProduto"))!=ultimoproduto) {
                        ultimoproduto= Long.parseLong(mjaresposta.getJSONObject(i).getString("CodProduto"));
                        opro = new produto();
                        opro.codigo = ultimoproduto;
                        opro.descricao = mjaresposta.getJSONObject(i).getString("DescricaoCurta");
                        opro.alternativo = mjaresposta.getJSONObject(i).getString("CodAlternativo");
                        // A missing CodBarra key throws here; the barcode is then left blank and
                        // the product is still listed.
                        try {
                            opro.codbarras = "";
                            if (usabarras == true) {
                                opro.codbarras = mjaresposta.getJSONObject(i).getString("CodBarra");
                                // A NULL from the left join arrives as the text "null" and is
                                // blanked.
                                if (opro.codbarras.trim().toLowerCase().equals("null")) opro.codbarras = "";
                            }
                        } catch (Exception er) {
                            opro.codbarras = "";
                        }
                        lprods.add(opro);
                        // This tests the number of rows, not of products. One row is chosen at
                        // once. Two rows of the same product still show a one-item list.
                        if (mjaresposta.length() == 1) {
                            pub.selproduto = opro;
                            opro = null;
                            lprods = null;
                            finish();
                            return;
                        }
                        opro = null;
                    }
                    i++;
                }

                // The adapter receives the deduplicated list, one entry per product.
                prodadapter adaptador = new prodadapter(getApplicationContext(), R.layout.lprodrow, lprods);
                lista.setAdapter(adaptador);
                lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pub.selproduto = (produto) parent.getItemAtPosition(position);
                        // The selected object stays in pub.selproduto after the list is dropped.
                        lprods = null;
                        finish();
                    }
                });
            }
        } catch (Exception er)
        {
            // Also catches a non-numeric CodProduto; the message is shown and the list is not
            // replaced.
            tstatus.setText("Povoar: " + er.getMessage());
            return;
        }

    }
}
