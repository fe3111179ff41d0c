package com.vallanor.impay.ui.rongfutong;

/**
 * 极速转账：the card-number form of ATMTransferActivity; with this title it also shows the holder
 * name and ID fields, then goes on to TransferAmountActivity.
 */
public class FastTransferActivity extends ATMTransferActivity {
}
