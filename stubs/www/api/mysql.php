<?php
// Stand-in da API MySQL da empresa (http://<servidor>/api/mysql.php), que nao se tem aqui.
// Recebe de pub.APILer, pub.APIExec e pub.APITrans {"funcao": ler|executar|transacao,
// "comando": base64} e roda o SQL no MariaDB local que stubs/iniciar.sh sobe.
mysqli_report(MYSQLI_REPORT_OFF);
header('Content-Type: application/json');

function responder($status, $erro, $linhas = 0, $dados = []) {
    echo json_encode(['status' => $status, 'erro' => $erro, 'linhas' => $linhas,
        'dados' => base64_encode(json_encode($dados))]);
    exit;
}

$pedido = json_decode(file_get_contents('php://input'), true);
$comando = base64_decode($pedido['comando'] ?? '');
$db = new mysqli('127.0.0.1', 'empenhos', 'empenhos', 'exampledb', 3307);
if ($db->connect_errno) {
    responder(1, $db->connect_error);
}
$db->set_charset('utf8mb4');

switch ($pedido['funcao'] ?? '') {
    case 'ler':
        $res = $db->query($comando);
        if ($res === false) {
            responder(1, $db->error);
        }
        $linhas = $res === true ? [] : $res->fetch_all(MYSQLI_ASSOC);
        responder(0, '', count($linhas), $linhas);
    case 'executar':
        if ($db->query($comando) === false) {
            responder(1, $db->error);
        }
        responder(0, '', $db->affected_rows);
    case 'transacao':
        $lista = json_decode($comando, true);
        if (!is_array($lista)) {
            responder(1, 'Transacao invalida');
        }
        $db->begin_transaction();
        foreach ($lista as $item) {
            if ($db->query($item['query']) === false) {
                $erro = $db->error;
                $db->rollback();
                responder(1, $erro);
            }
        }
        $db->commit();
        responder(0, '', count($lista));
}
responder(1, 'Funcao invalida');
