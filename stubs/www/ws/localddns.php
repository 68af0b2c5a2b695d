<?php
// Stand-in do servico de enderecos da empresa (https://www.empresa.example/ws/localddns.php,
// chamado por pub.IPAtual), que nao se tem aqui: responde LER com o endereco que
// stubs/enderecos.ini guarda para o codigo. Le a query string seja qual for o metodo.
header('Content-Type: application/json');
$enderecos = parse_ini_file(__DIR__ . '/../../enderecos.ini');
$codigo = $_GET['codigo'] ?? '';
if (($_GET['operacao'] ?? '') !== 'LER') {
    echo json_encode(['erro' => 'Operacao invalida', 'resultado' => '']);
} elseif (!isset($enderecos[$codigo])) {
    echo json_encode(['erro' => 'Codigo ' . $codigo . ' nao encontrado', 'resultado' => '']);
} else {
    echo json_encode(['erro' => '', 'resultado' => $enderecos[$codigo]]);
}
