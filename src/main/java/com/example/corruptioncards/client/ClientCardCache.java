package com.example.corruptioncards.client;

import java.util.List;

/**
 * The client's copy of the active card ids, as the server last sent them.
 */
public class ClientCardCache {

    static List<String> luckyCards = List.of();
    static List<String> permanentCards = List.of();

    public static void setLuckyCards(List<String> cards) { luckyCards = List.copyOf(cards); }
    public static void setPermanentCards(List<String> cards) { permanentCards = List.copyOf(cards); }
}
