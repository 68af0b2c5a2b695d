/*
 * Fills list rows from itens records. A recycled row is reused when given, otherwise the
 * constructor's layout is inflated. The row's id, product, barcode, description and three of the
 * quantities are then written into the matching text views that exist. jadevolvida is not shown in
 * the row.
 */
package br.com.midalix.janusempenhos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class itensadapter extends ArrayAdapter<itens> {

    //layout da linha e contexto
    private int resourceLayout;
    private Context mContext;

    //construtor da classe
    public itensadapter(Context context, int resource, List<itens> items) {

        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // Without a recycled row, a new one is inflated from the stored layout id.
        if (v == null) {

            v = LayoutInflater.from(mContext).inflate(resourceLayout, null);

        }

        //ler o registro
        itens p = getItem(position);

        //editores
        TextView itxt = null;

        //codigo
        itxt = v.findViewById(R.id.tRowIteId);
        // Each view is filled only if the layout has it, so row layouts with fewer columns still
        // work.
        if (itxt != null) {
            itxt.setText(String.valueOf(p.id));
        }

        //produto
        itxt = v.findViewById(R.id.tRowIteProduto);
        if (itxt != null) {
            itxt.setText(String.valueOf(p.produto));
        }

        //cod barras
        itxt = v.findViewById(R.id.tRowIteCBarra);
        if (itxt != null) {
            // String.valueOf on a null barcode or description writes the text "null" instead of an
            // empty cell.
            itxt.setText(String.valueOf(p.codbarra));
        }

        //descricao
        itxt = v.findViewById(R.id.tRowIteDesc);
        if (itxt != null) {
            itxt.setText(String.valueOf(p.descricao));
        }

        //qtde
        itxt = v.findViewById(R.id.tRowIteEmp);
        if (itxt != null) {
            // Quantities print as Java doubles, so 2 shows as "2.0" and 1.5 as "1.5".
            itxt.setText(String.valueOf(p.qtde));
        }

        //usada
        itxt = v.findViewById(R.id.tRowIteUsa);
        if (itxt != null) {
            itxt.setText(String.valueOf(p.usada));
        }

        //devolvida
        itxt = v.findViewById(R.id.tRowIteDev);
        if (itxt != null) {
            itxt.setText(String.valueOf(p.devolvida));
        }

        return v;
    }

}
