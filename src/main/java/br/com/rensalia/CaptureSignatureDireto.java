package br.com.rensalia;

/**
 * Mesma tela de assinatura, aberta direto pela CaptureSignatureActivityDireto (que ja se fechou,
 * entao o resultado nao tem quem o receba).
 */
public class CaptureSignatureDireto extends CaptureSignature {
}
