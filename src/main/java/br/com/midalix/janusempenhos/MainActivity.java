package br.com.midalix.janusempenhos;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen. The three mode buttons all open aempenho, aconfig edits the settings, and tstatus
 * shows the result of the last server check.
 */
public class MainActivity extends AppCompatActivity {

    //variaveis socais do android
    private TextView tstatus;

    private Button bempenho;
    private Button bretorno;
    private Button bvazios;
    private Button bconfig;
    private Button bfechar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //carregar o layout
        setContentView(R.layout.activity_main);

        //permitir acesso a rede na thread principal
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // This must run before TestarConexao is first called below, because that check calls
        // pub.APILer synchronously on this thread.
        StrictMode.setThreadPolicy(policy);

        //configurar a barra de status
        tstatus = findViewById(R.id.tStatus);

        //preparar o botao de empenho
        bempenho = findViewById(R.id.bEmpenho);
        bempenho.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //setar modo empenho
                pub.modo = "E";

                // All three mode buttons open the same aempenho screen. Only the value just stored
                // in pub.modo differs, so it has to be set before this start.
                Intent chamarempenhos = new Intent(getApplicationContext(), aempenho.class);
                // Request code 21 is shared by all three modes. onActivityResult only retests the
                // connection for it, so it never needs to know the mode.
                startActivityForResult(chamarempenhos, 21);
            }
        });

        //preparar o botao de retorno
        bretorno = findViewById(R.id.bRetorno);
        bretorno.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //setar modo retorno
                pub.modo = "R";

                Intent chamarempenhos = new Intent(getApplicationContext(), aempenho.class);
                startActivityForResult(chamarempenhos, 21);
            }
        });

        //preparar o botao de vazios
        bvazios = findViewById(R.id.bVazios);
        bvazios.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //setar modo vazios
                pub.modo = "V";

                Intent chamarempenhos = new Intent(getApplicationContext(), aempenho.class);
                startActivityForResult(chamarempenhos, 21);
            }
        });

        //preparar o botao da Configuracoes
        bconfig = findViewById(R.id.bConfig);
        bconfig.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //chama menu configuracao
                Intent chamaconfig = new Intent(getApplicationContext(), aconfig.class);
                // Request code 11 marks a return from aconfig, so the connection is retested with
                // whatever server was saved there.
                startActivityForResult(chamaconfig, 11);

            }
        });

        bfechar = findViewById(R.id.bFechar);
        bfechar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //sair do aplicativo...
                moveTaskToBack(true);
                // The task is sent to the background first, then this screen is closed.
                finish();

            }
        });

        //ler e testar configs
        if(!pub.LerConfigs(getApplicationContext())) {

            //reportar o problema
            tstatus.setText("IN: " + pub.merro);

        } else {

            //exibir status
            TestarConexao();

        }

    }

    //retorno de alguma chamada out...
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code and data are ignored, so closing aconfig or aempenho with back also triggers
        // the recheck.
        super.onActivityResult(requestCode, resultCode, data);

        //verificar configuracao salva...
        if(requestCode == 11) {

            //verificar configuracoes...
            TestarConexao();

        } else if(requestCode == 21) {

            //verificar conexao...
            TestarConexao();

        }
    }

    //testar conexao
    private void TestarConexao() {

        // Any exception, including a null pub.cfgs or a null servidor, becomes a "TC:" status
        // message instead of a crash.
        try {

            //testar se possui variaveis de configuracao...
            if(pub.cfgs.servidor.trim().isEmpty()) {
                tstatus.setText("TC: Sem servidor definido...");
                // Returns before pub.servidor is assigned, so it keeps any earlier value.
                return;
            }

            //setar servidor
            pub.servidor = pub.cfgs.servidor;

            //testar leitura no servidor
            if(pub.APILer("SELECT * FROM filiais LIMIT 0,1").trim().isEmpty()) {

                //reportar o problema
                tstatus.setText("TC: " + pub.merro);
                // A blank reply counts as failure, and the text shown is whatever pub.merro holds
                // at that point.
                return;
            }

            //exibir conexao
            tstatus.setText("Conectado no servidor " + pub.cfgs.servidor + "...");

        } catch (Exception e) {

            //reportar o problema
            tstatus.setText("TC: " + e.getMessage());
        }
    }

}
