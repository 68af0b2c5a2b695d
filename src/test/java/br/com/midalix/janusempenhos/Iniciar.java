package br.com.midalix.janusempenhos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * O comando de inicio do README (nao e um teste): grava nas configuracoes o servidor da propriedade
 * "servidor", abre a tela inicial no Robolectric, o seu host, e imprime a linha de status.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar extends Apoio {

    @Test
    public void iniciar() {
        configurar(SERVIDOR);
        System.out.println("Tela inicial: " + texto(inicio(), R.id.tStatus));
    }
}
