/*
 * Plain record for one employee: a numeric code and a name.
 */
package br.com.midalix.janusempenhos;

public class funcionario {

    public long funcionario;

    public String nome;

}
