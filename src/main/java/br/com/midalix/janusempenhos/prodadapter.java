/*
 * Fills list rows from produto records. It reuses a recycled row or inflates the constructor's
 * layout, then writes code, descricao, alternativo and codbarras into whichever matching text
 * views the row layout contains.
 */
package br.com.midalix.janusempenhos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class prodadapter extends ArrayAdapter<produto> {

    //layout da linha e contexto
    private int resourceLayout;
    private Context mContext;

    //construtor da classe
    public prodadapter(Context context, int resource, List<produto> items) {

        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // No recycled row was passed, so one is inflated from the stored layout id.
        if (v == null) {

            v = LayoutInflater.from(mContext).inflate(resourceLayout, null);

        }

        //ler o registro
        produto p = getItem(position);

        //editores
        TextView itxt = null;

        //preencher codigo
        itxt = v.findViewById(R.id.tProRowId);
        // The long code is shown as decimal text, so 1001 becomes "1001"; views missing from the
        // layout are skipped.
        if (itxt != null) {
            itxt.setText(String.valueOf(p.codigo));
        }

        //preencher descricao
        itxt = v.findViewById(R.id.tProRowDesc);
        if (itxt != null) {
            itxt.setText(p.descricao);
        }

        //preencher alternativo
        itxt = v.findViewById(R.id.tProRowAlt);
        if (itxt != null) {
            itxt.setText(p.alternativo);
        }

        //preencher codigo de barras
        itxt = v.findViewById(R.id.tProRowCBarra);
        if (itxt != null) {
            // The barcode is kept as text, so any leading zeros stay as typed.
            itxt.setText(p.codbarras);
        }

        return v;
    }

}
