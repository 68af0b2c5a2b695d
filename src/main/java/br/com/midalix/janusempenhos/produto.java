/*
 * Plain record for one product: a numeric code with descricao, alternativo and codbarras text.
 */
package br.com.midalix.janusempenhos;

public class produto {

    public long codigo;
    public String descricao;
    public String alternativo;
    public String codbarras;

}
