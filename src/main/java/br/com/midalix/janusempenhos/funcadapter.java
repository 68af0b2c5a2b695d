/*
 * Fills list rows from funcionario records. It reuses a recycled row when one is given, or
 * inflates the constructor's layout, then writes the code and name into the row's id and name text
 * views when those views exist.
 */
package br.com.midalix.janusempenhos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class funcadapter extends ArrayAdapter<funcionario> {

    //layout da linha e contexto
    private int resourceLayout;
    private Context mContext;

    //construtor da classe
    public funcadapter(Context context, int resource, List<funcionario> items) {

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
        funcionario p = getItem(position);

        //editores
        TextView itxt = null;

        //preencher codigo
        itxt = v.findViewById(R.id.tFunRowId);
        // The long code becomes decimal text, so 7 shows as "7"; it is skipped if the layout lacks
        // this view.
        if (itxt != null) {
            itxt.setText(String.valueOf(p.funcionario));
        }

        //preencher nome
        itxt = v.findViewById(R.id.tFunRowNome);
        if (itxt != null) {
            itxt.setText(p.nome);
        }

        return v;
    }

}
