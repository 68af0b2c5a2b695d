package br.com.midalix.janusempenhos;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;

        public static int white = 2131034886;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131165329;

        public static int ic_launcher_foreground = 2131165330;
    }

    public static final class id {
        private id() {}

        public static int bCfgChecar = 2131230809;

        public static int bCfgGravar = 2131230810;

        public static int bConfig = 2131230811;

        public static int bEmpExcluir = 2131230812;

        public static int bEmpGravar = 2131230813;

        public static int bEmpIncluir = 2131230814;

        public static int bEmpPesqArea = 2131230815;

        public static int bEmpPesqFunc = 2131230816;

        public static int bEmpPesqProd = 2131230817;

        public static int bEmpenho = 2131230818;

        public static int bFechar = 2131230819;

        public static int bQtdGravar = 2131230820;

        public static int bQtdVoltar = 2131230821;

        public static int bRetorno = 2131230822;

        public static int bSelCliPesquisar = 2131230823;

        public static int bSelFunPesquisar = 2131230824;

        public static int bSelProPesquisar = 2131230825;

        public static int bVazios = 2131230826;

        public static int eCfgBDados = 2131230907;

        public static int eCfgCodigo = 2131230908;

        public static int eCfgServidor = 2131230909;

        public static int eEmpArea = 2131230910;

        public static int eEmpFunc = 2131230911;

        public static int eEmpProd = 2131230912;

        public static int eQtdValor = 2131230913;

        public static int eSelCliFiltro = 2131230914;

        public static int eSelFunFiltro = 2131230915;

        public static int eSelProFiltro = 2131230916;

        public static int lEmpenhos = 2131230983;

        public static int lSelCliLista = 2131230984;

        public static int lSelFunLista = 2131230985;

        public static int lSelProLista = 2131230986;

        public static int linearLayout1 = 2131230995;

        public static int main = 2131230999;

        public static int tCfgTexto1 = 2131231186;

        public static int tCfgVoltar = 2131231187;

        public static int tClieRowEndereco = 2131231188;

        public static int tClieRowFantasia = 2131231189;

        public static int tClieRowId = 2131231190;

        public static int tClieRowNome = 2131231191;

        public static int tEmpNomeArea = 2131231192;

        public static int tEmpNomeFunc = 2131231193;

        public static int tEmpNomeProd = 2131231194;

        public static int tEmpStatus = 2131231195;

        public static int tEmpTitulo = 2131231196;

        public static int tEmpVoltar = 2131231197;

        public static int tFunRowId = 2131231198;

        public static int tFunRowNome = 2131231199;

        public static int tProRowAlt = 2131231200;

        public static int tProRowCBarra = 2131231201;

        public static int tProRowDesc = 2131231202;

        public static int tProRowId = 2131231203;

        public static int tRowIteCBarra = 2131231204;

        public static int tRowIteDesc = 2131231205;

        public static int tRowIteDev = 2131231206;

        public static int tRowIteEmp = 2131231207;

        public static int tRowIteId = 2131231208;

        public static int tRowIteProduto = 2131231209;

        public static int tRowIteTit1 = 2131231210;

        public static int tRowIteTit2 = 2131231211;

        public static int tRowIteTit3 = 2131231212;

        public static int tRowIteTit4 = 2131231213;

        public static int tRowIteTit5 = 2131231214;

        public static int tRowIteTit6 = 2131231215;

        public static int tRowIteUsa = 2131231216;

        public static int tSelCliStatus = 2131231217;

        public static int tSelCliVoltar = 2131231218;

        public static int tSelFunStatus = 2131231219;

        public static int tSelFunVoltar = 2131231220;

        public static int tSelProStatus = 2131231221;

        public static int tSelProVoltar = 2131231222;

        public static int tStatus = 2131231223;

        public static int textView = 2131231245;

        public static int textView10 = 2131231246;

        public static int textView2 = 2131231247;

        public static int textView3 = 2131231248;

        public static int textView4 = 2131231249;

        public static int textView5 = 2131231250;

        public static int textView6 = 2131231251;

        public static int textView7 = 2131231252;

        public static int textView71 = 2131231253;

        public static int textView711 = 2131231254;

        public static int textView9 = 2131231255;

    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;

        public static int lclierow = 2131427375;

        public static int lconfig = 2131427376;

        public static int lempenho = 2131427377;

        public static int lfuncrow = 2131427378;

        public static int litemrow = 2131427379;

        public static int lprodrow = 2131427380;

        public static int lqtde = 2131427381;

        public static int lselcliente = 2131427382;

        public static int lselfuncionario = 2131427383;

        public static int lselproduto = 2131427384;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;

        public static int ic_launcher_foreground = 2131558401;

        public static int ic_launcher_round = 2131558402;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_JanusEmpenhos = 2131755097;

        public static int Theme_JanusEmpenhos = 2131755560;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131886080;

        public static int data_extraction_rules = 2131886081;
    }
}
