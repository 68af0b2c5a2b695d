/*
 * Binds a list of cliente records to list rows. Each row reuses the recycled view when one is
 * passed in, otherwise inflates the layout id given to the constructor, then copies the record's
 * code, nome, fantasia and endereco into whichever of four text views that layout holds.
 */
package br.com.midalix.janusempenhos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class clieadapter extends ArrayAdapter<cliente> {

    //layout da linha e contexto
    private int resourceLayout;
    private Context mContext;

    //construtor da classe
    public clieadapter(Context context, int resource, List<cliente> items) {

        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A null convertView means no recycled row exists yet, so a new one is built from the
        // stored layout id.
        if (v == null) {

            v = LayoutInflater.from(mContext).inflate(resourceLayout, null);

        }

        //ler o registro
        cliente p = getItem(position);

        //editores
        TextView itxt = null;

        //preencher codigo
        itxt = v.findViewById(R.id.tClieRowId);
        // Each field is written only if the row layout has that view, so a layout that omits an id
        // is skipped and nothing fails.
        if (itxt != null) {
            // The long code is turned into decimal text first, so a code of 42 shows as "42".
            itxt.setText(String.valueOf(p.cliente));
        }

        //preencher nome
        itxt = v.findViewById(R.id.tClieRowNome);
        if (itxt != null) {
            itxt.setText(p.nome);
        }

        //preencher fantasia
        itxt = v.findViewById(R.id.tClieRowFantasia);
        if (itxt != null) {
            itxt.setText(p.fantasia);
        }

        //preencher endereco
        itxt = v.findViewById(R.id.tClieRowEndereco);
        if (itxt != null) {
            itxt.setText(p.endereco);
        }

        return v;
    }

}
