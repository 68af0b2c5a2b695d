/*
 * Holds app-wide static state and static helpers for remote SQL calls, PDF sending and linking,
 * postal-code and address lookups, bitmap scaling and rotation, private-file and config.json
 * storage, and number, date and document formatting. Each network method sends a request, reads
 * the whole response into one string, parses it as JSON and checks an error field. On any failure
 * it stores a message in merro and returns an empty string, false or null, so callers check the
 * return value first and then read merro. The SQL calls build their URL from servidor, and
 * LerConfigs fills cfgs. Fields such as selcli are written by one screen and read by another.
 */
package br.com.midalix.janusempenhos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.format.DateFormat;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * All members are static, so each field is a single value for the whole app process and outlives
 * any one screen.
 */
final class pub {

    /**
     * Every failing helper overwrites this and no success path clears it, so it can hold an older
     * message; read it only right after a call has reported failure.
     */
    public static String merro = "";
    public static String retorno = "";
    public static String pdfb64 = "";
    public static Date seldata = null;
    public static String selprodcb = "";
    public static String selproddescricao = "";
    public static produto selproduto;
    public static funcionario selfunc;
    /**
     * Stays null until selcliente creates it on the first pick; entries are added or removed there
     * by client code.
     */
    public static List<cliente> selcli;
    public static String razao = "";
    public static String cnpj = "";
    public static boolean logado = false;
    public static String selid = "";
    public static String tipoi = "";
    public static String seluid = "";
    public static String modo = "";
    public static String seltitulo = "";
    public static String seldesc = "";
    public static String filtro = "";
    public static long acservs = 0;
    public static long acpecas = 0;
    public static int idcl = 0;
    public static config cfgs;
    public static String servidor = "192.168.100.10";

    /**
     * Sends the SQL Base64-encoded under funcao "ler" and returns the decoded "dados" text, which
     * selcliente parses as a JSON array. Every failure returns "", including a nonzero status,
     * zero rows and any exception, so an empty return alone does not say why.
     */
    public static String APILer(String sql){
        try{
            // Base64.DEFAULT breaks its output every 76 characters, and a raw newline inside a
            // JSON string is invalid, so the breaks are stripped; the Base64 alphabet has no
            // quotes, so it can be concatenated unescaped.
            String json = "{ \"funcao\" : \"ler\",  \"comando\" : \"" + Base64.encodeToString(sql.getBytes(), Base64.DEFAULT).replaceAll("\n", "") + "\" }";
            URL url = new URL("http://" + servidor + "/api/mysql.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a known Content-Length.
            conn.setChunkedStreamingMode(0);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(json);
            writer.flush();
            // Any status above 250, such as 404 or 500, counts as failure; codes from 200 to 250
            // go on to be parsed.
            if (conn.getResponseCode() > 250){
                merro = "Servidor retornou " + conn.getResponseCode() + "...";
                return "";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String output = "";
            String linha;
            // readLine drops the line terminators, so the joined text has no newlines, which does
            // not matter to the JSON parser.
            while ((linha = br.readLine()) != null) {
                output = output + linha;
            }
            JSONObject retorno = new JSONObject(output);
            if (retorno.getInt("status") != 0){
                merro = retorno.getString("erro");
                return "";
            }
            // Zero rows is reported as a failure with "VAZIO!!" rather than as an empty array, so
            // callers treat "no match" like an error.
            if (retorno.getInt("linhas") < 1){
                merro = "VAZIO!!";
                return "";
            }
            byte[] dados = Base64.decode(retorno.getString("dados"),Base64.DEFAULT);
            // Decodes with the platform default charset, which is UTF-8 on Android.
            output = new String(dados);
            return output;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return "";
        }
    }

    /**
     * Same request path as APILer under funcao "executar"; success needs only status 0, and no
     * data is read back.
     */
    public static boolean APIExec(String sql){
        try{
            String json = "{ \"funcao\" : \"executar\",  \"comando\" : \"" + Base64.encodeToString(sql.getBytes(), Base64.DEFAULT).replaceAll("\n", "") + "\" }";
            URL url = new URL("http://" + servidor + "/api/mysql.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(json);
            writer.flush();
            if (conn.getResponseCode() > 250){
                merro = "Servidor retornou " + conn.getResponseCode() + "...";
                return false;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String output = "";
            String linha;
            while ((linha = br.readLine()) != null) {
                output = output + linha;
            }
            JSONObject retorno = new JSONObject(output);
            if (retorno.getInt("status") != 0){
                merro = retorno.getString("erro");
                return false;
            }
            return true;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return false;
        }
    }

    /**
     * Wraps each trimmed statement as {"query": ...} in a JSON array and sends it Base64-encoded
     * under funcao "transacao". For example, ["A;", " B "] becomes [{ "query" : "A;" }, { "query"
     * : "B" }], and an empty list sends "[]".
     */
    public static boolean APITrans(ArrayList<String> slist){
        try{
            String output = "";
            String json = "[";
            for (int i = 0; i < slist.size(); i++){
                if (i > 0){
                    json = json + ", ";
                }
                // JSONObject.quote escapes quotes, backslashes and control characters, so any
                // statement text stays a valid JSON string.
                json = json + "{ \"query\" : " + JSONObject.quote(slist.get(i).trim()) + " }";
            }
            json = json + "]";
            json = "{ \"funcao\" : \"transacao\",  \"comando\" : \"" + Base64.encodeToString(json.getBytes(), Base64.DEFAULT).replaceAll("\n", "") + "\" }";
            URL url = new URL("http://" + servidor + "/api/mysql.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(json);
            writer.flush();
            if (conn.getResponseCode() > 250){
                merro = "Servidor retornou " + conn.getResponseCode() + "...";
                return false;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String linha;
            while ((linha = br.readLine()) != null) {
                output = output + linha;
            }
            JSONObject retorno = new JSONObject(output);
            if (retorno.getInt("status") != 0){
                merro = retorno.getString("erro");
                return false;
            }
            return true;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return false;
        }
    }

    /**
     * Posts phone, company, uid, title and media, each quoted through JSONObject.quote, to a fixed
     * host rather than to servidor.
     */
    public static boolean EnviarPDF(String telefone, String uid, String titulo, String arquivo, String empresa){
        try{
            String json = "{ \"fone\" : " + JSONObject.quote(telefone) + ", \"cnpj\" : " + JSONObject.quote(empresa) + ", \"uid\" : " + JSONObject.quote(uid) + ", \"titulo\" : " + JSONObject.quote(titulo) + ", \"media\" : " + JSONObject.quote(arquivo) + " }";
            URL url = new URL("http://ddns.empresa.example:8888/apis/wasendpdf.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(json);
            writer.flush();
            if (conn.getResponseCode() > 250){
                merro = "Servidor retornou " + conn.getResponseCode() + "...";
                return false;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String output = "";
            String linha;
            while ((linha = br.readLine()) != null) {
                output = output + linha;
            }
            JSONObject retorno = new JSONObject(output);
            // This endpoint signals failure by the presence of an "error" key, not by a status
            // field, so any reply without that key counts as success.
            if (retorno.has("error")){
                merro = retorno.getString("error");
                return false;
            }
            return true;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return false;
        }
    }

    /**
     * Asks a fixed endpoint to register the media under uid. It needs an "ok" key and no "error"
     * key in the reply. The URL it returns is a fixed address with uid appended as the link
     * parameter, not a value taken from the reply.
     */
    public static String LinkPDF(String uid, String arquivo){
        try{
            String json = "{ \"uid\" : " + JSONObject.quote(uid) + ", \"media\" : " + JSONObject.quote(arquivo) + " }";
            URL url = new URL("http://ddns.empresa.example:8888/apis/wagerarlink.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(json);
            writer.flush();
            if (conn.getResponseCode() > 250){
                merro = "Servidor retornou " + conn.getResponseCode() + "...";
                return "";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String output = "";
            String linha;
            while ((linha = br.readLine()) != null) {
                output = output + linha;
            }
            JSONObject retorno = new JSONObject(output);
            if (retorno.has("error")){
                merro = retorno.getString("error");
                return "";
            }
            if (!retorno.has("ok")){
                merro = "Erro no retorno";
                return "";
            }
            return "https://www.empresa.example/apis/wapdf.php?link=" + uid;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return "";
        }
    }

    /**
     * Sends a GET with cep appended to the query string exactly as passed, and returns the whole
     * parsed reply unless it carries an "erro" key. Returns null on any failure.
     */
    public static JSONObject ConsultarCEP(String cep){
        try{
            URL url = new URL("https://www.empresa.example/ws/consultacepj.php?cep=" + cep);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            if (conn.getResponseCode() > 250){
                merro = "Servidor retornou " + conn.getResponseCode() + "...";
                return null;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String output = "";
            String linha;
            while ((linha = br.readLine()) != null) {
                output = output + linha;
            }
            JSONObject retorno = new JSONObject(output);
            if (retorno.has("erro")){
                merro = retorno.getString("erro");
                return null;
            }
            return retorno;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return null;
        }
    }

    /**
     * Sends a GET with operacao=LER and codigo set to usuario, and returns the "resultado" string.
     * The reply must contain "erro"; if it is absent, getString throws and the catch returns null
     * with the exception message in merro.
     */
    public static String IPAtual(String usuario){
        try{
            URL url = new URL("https://www.empresa.example/ws/localddns.php?operacao=LER&codigo=" + usuario + "&ip=&refresh=");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            if (conn.getResponseCode() > 250){
                merro = "Servidor retornou " + conn.getResponseCode() + "...";
                return null;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String output = "";
            String linha;
            while ((linha = br.readLine()) != null) {
                output = output + linha;
            }
            JSONObject retorno = new JSONObject(output);
            // A blank or whitespace-only "erro" means success; any other text becomes merro and
            // the method returns null.
            if (!retorno.getString("erro").trim().isEmpty()){
                merro = retorno.getString("erro");
                return null;
            }
            return retorno.getString("resultado");
        }
        catch (Exception e) {
            merro = e.getMessage();
            return null;
        }
    }

    /**
     * Fits the image inside the maximum box while keeping its proportions, so one side ends up
     * exactly at its maximum; smaller images are scaled up as well.
     */
    public static Bitmap Redimensionar(Bitmap image, int maximaLargura, int maximaAltura) {
        try{
            int altura = image.getHeight();
            int largura = image.getWidth();
            // Mantém a proporção: fixa no máximo o lado que chega primeiro a ele e ajusta o outro
            if ((long) largura * maximaAltura >= (long) altura * maximaLargura) {
                // With a 4000x3000 image into an 800x800 box, 4000*800 >= 3000*800 takes this
                // branch, giving a height of 800*0.75 = 600 and a width of 800. The casts drop
                // fractions, so a 1000x1 image gives a height of 0, createScaledBitmap throws, and
                // the catch returns null.
                altura = (int) (maximaLargura * (altura / (double) largura));
                largura = maximaLargura;
            } else {
                largura = (int) (maximaAltura * (largura / (double) altura));
                altura = maximaAltura;
            }
            return Bitmap.createScaledBitmap(image, largura, altura, true);
        }
        catch (Exception e) {
            merro = e.getMessage();
            return null;
        }
    }

    /**
     * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so a
     * 90-degree turn swaps width and height. Unlike most helpers here, this has no catch, so
     * exceptions reach the caller.
     */
    public static Bitmap girarBitmap(Bitmap source, float angulo) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angulo);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns the whole app-private file, with "\n" added after every line, so any non-empty
     * result ends in a newline. A missing file returns "" with merro set, the same value an empty
     * file gives.
     */
    public static String LerArquivo(Context context, String nome){
        String conteudo = "";
        try {
            InputStream inputStream = context.openFileInput(nome);
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String linha = "";
                while ((linha = bufferedReader.readLine()) != null) {
                    conteudo += linha + "\n";
                }
                inputStream.close();
            }
        }
        catch (FileNotFoundException e) {
            merro = e.getMessage();
        } catch (IOException e) {
            merro = e.getMessage();
        }
        return conteudo;
    }

    /**
     * MODE_PRIVATE replaces any existing content. The text is written with the default charset and
     * is complete only once close() succeeds.
     */
    public static boolean GravarArquivo(Context context, String nome, String conteudo){
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(nome, Context.MODE_PRIVATE));
            outputStreamWriter.write(conteudo);
            outputStreamWriter.close();
            return true;
        }
        catch (IOException e) {
            merro = e.getMessage();
            return false;
        }
    }

    /**
     * On first run, when no config.json exists, it builds the default cfgs in memory, writes the
     * same defaults to disk and returns true without reading anything back. An empty file returns
     * false. A missing key makes getString throw, and the method returns false with the message in
     * merro.
     */
    public static boolean LerConfigs(Context context){
        try{
            File arquivo = new File(context.getFilesDir(), "config.json");
            if (!arquivo.exists()) {
                cfgs = new config();
                cfgs.codigo = "";
                cfgs.bancodados = "exampledb";
                cfgs.servidor = "";
                GravarArquivo(context, "config.json", "{ \"codigo\" : \"\", \"bancodados\" : \"exampledb\", \"servidor\" : \"\" }");
                return true;
            }
            String arq = LerArquivo(context, "config.json");
            if (arq.isEmpty()){
                return false;
            }
            JSONObject jcfgs = new JSONObject(arq);
            cfgs = new config();
            cfgs.codigo = jcfgs.getString("codigo");
            cfgs.bancodados = jcfgs.getString("bancodados");
            cfgs.servidor = jcfgs.getString("servidor");
            return true;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return false;
        }
    }

    /**
     * The three cfgs values are inserted between quotes without escaping, so they must not contain
     * double quotes or backslashes, or LerConfigs could not parse the file back. A null cfgs
     * throws, which returns false.
     */
    public static boolean GravarConfigs(Context context){
        try{
            if (!GravarArquivo(context, "config.json", "{ \"codigo\" : \"" + cfgs.codigo + "\", \"bancodados\" : \"" + cfgs.bancodados + "\", \"servidor\" : \"" + cfgs.servidor + "\" }")){
                return false;
            }
            return true;
        }
        catch (Exception e) {
            merro = e.getMessage();
            return false;
        }
    }

    /**
     * DecimalFormat uses the device's default locale symbols, so the same pattern can give "3.50"
     * or "3,50".
     */
    public static String Formata(Double valor, String modelo){
        return new DecimalFormat(modelo).format(valor);
    }

    public static String FormataSQL(Double valor, String modelo){
        // Turns every comma into a dot so comma-decimal locales give SQL numbers, with 3.5 and
        // "0.00" going from "3,50" to "3.50". Patterns must omit grouping: with "#,##0.00", 1234.5
        // becomes "1.234,50" and then "1.234.50".
        return new DecimalFormat(modelo).format(valor).replaceAll(",", ".");
    }

    /**
     * The mask uses the pattern letters of android.text.format.DateFormat.
     */
    public static String FormataData(Date data, String mascara){
        return DateFormat.format(mascara, data).toString();
    }

    /**
     * Picks the pattern by trimmed length: 8 for single-digit month and day, 9 for a single-digit
     * month, 10 for the full date, 16 with minutes and 19 with seconds. Any other length leaves
     * the pattern empty, and parse then throws ParseException. The untrimmed text is what gets
     * parsed.
     */
    public static Date TextoData(String data) throws ParseException {
        String fmt = "";
        if (data.trim().length() == 8){
            fmt = "yyyy-M-d";
        }
        if (data.trim().length() == 9){
            fmt = "yyyy-M-dd";
        }
        if (data.trim().length() == 10){
            fmt = "yyyy-MM-dd";
        }
        if (data.trim().length() == 16){
            fmt = "yyyy-MM-dd HH:mm";
        }
        if (data.trim().length() == 19){
            fmt = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(fmt).parse(data);
    }

    public static Date TextoData(String data, String fmt) throws ParseException {
        return new SimpleDateFormat(fmt).parse(data);
    }

    /**
     * Accepts whatever Double.parseDouble accepts, which includes signs, decimals, exponents such
     * as "1e3", surrounding whitespace, "NaN" and "Infinity". Null or any other text returns
     * false.
     */
    public static boolean ENumerico(String s){
        try {
            Double.parseDouble(s);
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Formats by trimmed length: 11 characters such as "12345678901" give "123.456.789-01", and 14
     * characters such as "12345678000195" give "12.345.678/0001-95". Other lengths come back
     * unchanged. The substrings index the untrimmed text, and any exception, including a null
     * input, returns the input as it is.
     */
    public static String FormataCNPJCPF(String in){
        try{
            String cnpj = in;
            if (in.trim().length() == 11){
                cnpj = in.substring(0, 3) + "." + in.substring(3, 6) + "." + in.substring(6, 9) + "-" + in.substring(9);
            }
            if (in.trim().length() == 14){
                cnpj = in.substring(0, 2) + "." + in.substring(2, 5) + "." + in.substring(5, 8) + "/" + in.substring(8, 12) + "-" + in.substring(12);
            }
            return cnpj;
        }
        catch (Exception e) {
            return in;
        }
    }
}
