/*
 * Plain holder for three text settings: codigo, servidor and bancodados.
 */
package br.com.midalix.janusempenhos;

public class config {

    public String codigo;
    public String servidor;
    public String bancodados;

}
