/* libscmj: the core of the local game (plain C, one lock per call); scmj_jni.c wraps it for GameEngine.
 * Buffers are the Java char[] (16-bit) or int[] contents; the glue hands over at least SCMJ_BUF entries. */
#ifndef SCMJ_H
#define SCMJ_H

#define SCMJ_BUF 2048

int scmj_setrull(int xlch, int hsz);
int scmj_setspeed(int turn, int call, int claim);
void scmj_seed(unsigned s);
void scmj_newgame(void);
void scmj_newplay(void);
int scmj_ontimer(void);
int scmj_getgameinfo(unsigned short *b);
int scmj_getscore(int *b);
int scmj_getplayeraction(unsigned short *b);
int scmj_getsoundlist(unsigned short *b);
int scmj_playmj(unsigned short *b);
int scmj_chooseaction(unsigned short *b);
int scmj_getselect(unsigned short *b);
int scmj_huansanzhang(unsigned short *b);
int scmj_gettingmj(unsigned short *b);
int scmj_gettingfannum(unsigned short *b);
int scmj_savegame(const char *dir, unsigned short *b);
int scmj_haverec(const char *dir);
int scmj_loadgame(const char *dir);
int scmj_getplayerid(unsigned short *b);

#endif
