/*
 * Plain record for one client: a numeric code plus nome, fantasia and endereco text.
 */
package br.com.midalix.janusempenhos;

public class cliente {

    public long cliente;

    public String nome;
    public String fantasia;
    public String endereco;

}
