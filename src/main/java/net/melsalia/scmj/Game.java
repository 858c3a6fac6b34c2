/*
 * Holds the state of one round: phase constants, four PlayerState seats that each start with 10000
 * points, a 72-char deck and two sezipoint values.
 */
package net.melsalia.scmj;

public class Game {
   public static final int gsNoStart = 0;
   public static final int gsPlay = 1;
   public static final int gsScore = 2;
   public static final int gssezi = 3;
   boolean bStarted = false;
   public boolean m_bFapaiAni = false;
   public int m_nFapaiAni = 0;
   /**
    * Starts at 0, the value of gsNoStart.
    */
   int nPhase = 0;
   boolean bWaiting = false;
   int nCurrentSeat = 0;
   int nDealer = 0;
   boolean bRoundOver = false;
   public boolean bAllDingQue = false;
   public int nDefenTimer = 0;
   public int bxlch = 0;
   public boolean bZimoJia = true;
   public boolean bDingQue = true;
   PlayerState[] players;
   char[] deck;
   public int[] sezipoint;

   public Game() {
      this.players = new PlayerState[4];

      for(int i = 0; i < 4; ++i) {
         this.players[i] = new PlayerState();
         this.players[i].score = 10000;
      }

      this.deck = new char[72];
      this.sezipoint = new int[2];
   }
}
