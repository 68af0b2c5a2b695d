package br.com.midalix.janusempenhos;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings form. Going back leaves pub.cfgs untouched; only gravar replaces it and persists it.
 */
public class aconfig extends AppCompatActivity {

    //variaveis socais do android
    private TextView tvoltar;

    private EditText ecodigo;
    private EditText eservidor;
    private EditText ebdados;

    private Button bchecar;
    private Button bgravar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //carregar o layout
        setContentView(R.layout.lconfig);

        //preparar o botao da voltar
        tvoltar = findViewById(R.id.tCfgVoltar);
        // Closing here saves nothing, but MainActivity still receives request 11 and retests the
        // connection.
        tvoltar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //fechar formulario
                finish();

            }
        });

        //instanciar as variaveis
        ecodigo = findViewById(R.id.eCfgCodigo);
        eservidor = findViewById(R.id.eCfgServidor);
        ebdados = findViewById(R.id.eCfgBDados);

        //carregar configuracoes
        if(pub.cfgs != null) {

            //exibir variaveis
            ecodigo.setText(pub.cfgs.codigo);
            // When pub.cfgs is null, all three fields start empty.
            eservidor.setText(pub.cfgs.servidor);
            ebdados.setText(pub.cfgs.bancodados);

        }

        //preparar botao checar
        bchecar = findViewById(R.id.bCfgChecar);
        bchecar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //caso o codigo esteja em branco..
                if(String.valueOf(ecodigo.getText()).trim().isEmpty()) {
                    // A blank code leaves the server field as it was.
                    return;
                }

                //ler ip da empresa
                String ip = pub.IPAtual(String.valueOf(ecodigo.getText()));

                //setar o ip
                eservidor.setText(ip);

            }
        });

        //preparar botao gravar
        bgravar = findViewById(R.id.bCfgGravar);
        bgravar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //caso o servidor e/ou banco de dados esteja em branco..
                if(String.valueOf(eservidor.getText()).trim().isEmpty() ||
                        String.valueOf(ebdados.getText()).trim().isEmpty()) {
                    // Code may be blank, but server and database are both required; otherwise
                    // nothing is saved and the form stays open.
                    return;
                }

                //setar valores
                pub.cfgs = new config();
                pub.cfgs.codigo = String.valueOf(ecodigo.getText()).trim();
                pub.cfgs.servidor = String.valueOf(eservidor.getText()).trim();
                pub.cfgs.bancodados = String.valueOf(ebdados.getText()).trim();

                //gravar config
                pub.GravarConfigs(getApplicationContext());

                //setar servidor
                pub.servidor = pub.cfgs.servidor;

                //fechar formulario
                finish();

            }
        });

    }

}
