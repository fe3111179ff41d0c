package com.bbpos.emvswipe;

/** Stand-in for the BBPOS audio EMV reader SDK: a certification-authority public key (a type only). */
public class CAPK {
}
