/*
 * One item line: a row id, product code, barcode and description, and four double quantities named
 * qtde, usada, devolvida and jadevolvida.
 */
package br.com.midalix.janusempenhos;

public class itens {

    public long id;

    public long produto;
    public String codbarra;
    public String descricao;

    public double qtde;
    public double usada;
    public double devolvida;
    public double jadevolvida;

}
