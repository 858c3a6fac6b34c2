/* libscmj core: Sichuan mahjong (血战到底 / 血流成河) for seat 0 against three computer seats.
 *
 * Tiles are codes 0..26: suit t/9 (0 万, 1 条, 2 筒), value t%9+1; 4 of each, 108 in all.
 * Seats 0 (player), 1 (下家), 2 (对家), 3 (上家); turns go 0,1,2,3.
 * Phase (buffer[0]): 0 no game, 3 dice, 1 play, 2 round over. Within phase 1 a stage says what is awaited:
 *   ST_DEAL  the deal animation, one step per ontimer ([59]/[60]);
 *   ST_HSZ   换三张: the computer seats have chosen, seat 0 confirms with huansanzhang (button 16);
 *   ST_DQ    定缺: the computer seats have chosen, seat 0 presses 9/10/11 (chooseaction 6/7/8);
 *   ST_DRAW  the current seat draws after a pause;
 *   ST_TURN  the current seat holds 14: 自摸, 暗杠/补杠 or a discard (seat 0: buttons or playmj);
 *   ST_CLAIM a discard (or, robbing, a 补杠 tile) waits for 胡 > 杠/碰 (seat 0: buttons 0..3).
 * ontimer counts down a pause (g.wait) and then takes the stage's step for a computer seat; when the step
 * is seat 0's it does nothing, and the UI thread's playmj/chooseaction/huansanzhang take it instead.
 * Hands are kept sorted in display order (suit, value, the missing suit last): that is also the order
 * GameView's Sort keeps, so the per-tile flags and a must-pick index match what is drawn.
 *
 * Scoring chosen here: a win is worth BASE << fan, fan capped at CAP (4 fan = 1600).
 *   fan: 平胡 0, 大对子 1, 七对 2, 龙七对 3 (its four is the 根 inside it), 将对 3 (instead of 大对子),
 *   清一色 +2, 带一九 +2, 手把一 +1, 断一九 +1 (not with 将对), 杠上花 +1, 杠上炮 +1, 抢杠 +1, each 根 +1, 自摸 +1 (自摸加番).
 *   点炮: the discarder pays; 自摸: every unfinished other seat pays (under 血流成河 all three).
 *   杠, paid at once (the floating change): 明杠 2*BASE from the discarder; 暗杠 2*BASE and 补杠 BASE
 *   from each unfinished other seat.
 *   Empty wall: a 花猪 pays every unfinished non-花猪 seat BASE << CAP; a seat not ready pays every ready
 *   unfinished seat BASE << (that seat's best fan, capped). 杠 money is not refunded.
 * Other choices: 换三张 goes to 下家 / 上家 / 对家 when the dice sum % 3 is 1 / 2 / 0; the first winner of a
 * round deals the next (the discarder after 一炮多响; no winner: the same dealer); under 血流成河 a seat that
 * has won keeps its hand: it may only 胡 again, otherwise its drawn tile is discarded for it. */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "scmj.h"

enum { BASE = 100, CAP = 4 };
enum { ST_NONE, ST_DEAL, ST_HSZ, ST_DQ, ST_DRAW, ST_TURN, ST_CLAIM, ST_END };
enum { MAGIC = 0x6d6a0103 };
#define SUIT(t) ((t) / 9)
#define VAL(t) ((t) % 9 + 1)

typedef struct {
	int n, h[14];               /* concealed hand (without the drawn tile), display order */
	int hasd, d;                /* drawn tile */
	int nm, mt[4], mc[4];       /* melds: tile, count 3 (碰) or 4 (杠) */
	int nd, dis[56];            /* discards */
	int hu, humj, nwin, win[56];/* won flag, last winning tile, all wins (血流成河) */
	int que;                    /* missing suit 0..2, 3 not chosen */
	int action, showplay, played;
	int hsz[3];                 /* the three tiles this seat gives in 换三张 */
	int rchg, total, gen, defen, huazhu, ting, zimo, fl[12], qg;
} Seat;

typedef struct {
	int magic, size;
	int phase, stage, xlch, hsz, speed[3];
	int wall[108], front, back, start;
	int dice[2], diceframe, fapai, fstep;
	int dealer, nextdealer, cur, wait, acttimer, deftimer;
	int ctile, cfrom, crob, cgsp, dec[4];  /* the tile under claim and the seats' decisions (1 碰 2 杠 3 胡) */
	int opt, seat0wait, mustpick, ngo, go[4]; /* seat 0's offer: 1 碰 2 杠 4 胡; its 杠 choices */
	int afterpeng, gangdraw;
	int dup[27];                /* tiles counted twice (one discard won by several seats) */
	int snd[32][4], sndh, sndt;
	int roles[4];
	unsigned rng;
	Seat s[4];
} Game;

static Game g = { .speed = { 2, 4, 4 } };
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

static unsigned rnd(void)
{
	g.rng ^= g.rng << 13;
	g.rng ^= g.rng >> 17;
	g.rng ^= g.rng << 5;
	return g.rng;
}

/* ---- hands ---- */

static int key(const Seat *s, int t) { return (SUIT(t) == s->que ? 27 : 0) + t; }

static void sort_hand(Seat *s)
{
	for (int i = 1; i < s->n; i++)
		for (int j = i; j > 0 && key(s, s->h[j - 1]) > key(s, s->h[j]); j--) {
			int x = s->h[j]; s->h[j] = s->h[j - 1]; s->h[j - 1] = x;
		}
}

static void counts(const Seat *s, int *c)
{
	memset(c, 0, 27 * sizeof(int));
	for (int i = 0; i < s->n; i++) c[s->h[i]]++;
	if (s->hasd) c[s->d]++;
}

/* the drawn tile joins the hand */
static void merge(Seat *s)
{
	if (s->hasd) s->h[s->n++] = s->d;
	s->hasd = 0;
	sort_hand(s);
}

/* a seat holding 14 shows the tile it will play from as its drawn tile (the last in display order) */
static void split(Seat *s)
{
	merge(s);
	if (s->n + 3 * s->nm == 14) { s->d = s->h[--s->n]; s->hasd = 1; }
}

/* removes k copies of t from hand and drawn tile; the drawn tile then joins the hand */
static void take(Seat *s, int t, int k)
{
	if (s->hasd && s->d == t && k > 0) { s->hasd = 0; k--; }
	for (int i = s->n - 1; i >= 0 && k > 0; i--)
		if (s->h[i] == t) { memmove(&s->h[i], &s->h[i + 1], (s->n - i - 1) * sizeof(int)); s->n--; k--; }
	merge(s);
}

static int has_que(const Seat *s)
{
	int c[27];
	counts(s, c);
	for (int v = 0; v < 9 && s->que < 3; v++) if (c[s->que * 9 + v]) return 1;
	return 0;
}

static int wall_left(void) { return g.back - g.front + 1; }
static int active(int p) { return g.xlch || !g.s[p].hu; }

/* ---- win check, fan, shanten ---- */

static int term(int t) { return t % 9 == 0 || t % 9 == 8; }

/* splits of c into sets: bit 1 any, bit 2 pungs only, bit 4 every set holds a 1 or 9 */
static int splits(int *c, int i, int allp, int allt)
{
	while (i < 27 && !c[i]) i++;
	if (i == 27) return 1 | (allp ? 2 : 0) | (allt ? 4 : 0);
	int r = 0;
	if (c[i] >= 3) { c[i] -= 3; r |= splits(c, i, allp, allt && term(i)); c[i] += 3; }
	if (i % 9 < 7 && c[i + 1] && c[i + 2]) {
		c[i]--; c[i + 1]--; c[i + 2]--;
		r |= splits(c, i, 0, allt && (i % 9 == 0 || i % 9 == 6));
		c[i]++; c[i + 1]++; c[i + 2]++;
	}
	return r;
}

/* c: concealed tiles including the winning one; nm melds; que: missing suit */
static int is_win(int *c, int nm, int que)
{
	int n = 0, pairs = 1;
	for (int i = 0; i < 27; i++) {
		if (c[i] && SUIT(i) == que) return 0;
		n += c[i];
		if (c[i] & 1) pairs = 0;
	}
	if (n != 14 - 3 * nm) return 0;
	if (nm == 0 && pairs) return 1;
	for (int i = 0; i < 27; i++)
		if (c[i] >= 2) {
			c[i] -= 2;
			int ok = splits(c, 0, 1, 1) & 1;
			c[i] += 2;
			if (ok) return 1;
		}
	return 0;
}

/* fan of a won hand (c: concealed tiles with the winning one), its flags 0..8 and 根; uncapped, without
 * the flags that depend on how it was won (自摸, 杠上花, 杠上炮, 抢杠) */
static int fan_of(const Seat *s, int *c, int *fl, int *gen)
{
	int all[27], f = 0, n = 0, suits = 0, t19 = 0, all258 = 1, pairs = 1, four = 0, mt = 1;
	memset(fl, 0, 12 * sizeof(int));
	memcpy(all, c, sizeof all);
	for (int i = 0; i < s->nm; i++) { all[s->mt[i]] += s->mc[i]; mt = mt && term(s->mt[i]); }
	*gen = 0;
	for (int i = 0; i < 27; i++) {
		n += c[i];
		if (c[i] & 1) pairs = 0;
		if (c[i] == 4) four = 1;
		if (!all[i]) continue;
		suits |= 1 << SUIT(i);
		if (term(i)) t19 = 1;
		if (VAL(i) != 2 && VAL(i) != 5 && VAL(i) != 8) all258 = 0;
		if (all[i] == 4) (*gen)++;
	}
	if (s->nm == 0 && pairs) {
		if (four) { fl[1] = 1; f += 3; (*gen)--; } else { fl[0] = 1; f += 2; }
	} else {
		int r = 0;
		for (int i = 0; i < 27; i++)
			if (c[i] >= 2) { c[i] -= 2; r |= splits(c, 0, 1, mt && term(i)); c[i] += 2; }
		if (r & 2) { if (all258) { fl[4] = 1; f += 3; } else { fl[3] = 1; f += 1; } }
		if (r & 4) { fl[5] = 1; f += 2; }
		if (n == 2) { fl[6] = 1; f += 1; }
	}
	if (suits == 1 || suits == 2 || suits == 4) { fl[2] = 1; f += 2; }
	if (!t19 && !fl[4]) { fl[7] = 1; f += 1; }
	if (!(fl[0] | fl[1] | fl[2] | fl[3] | fl[4] | fl[5] | fl[6] | fl[7])) fl[8] = 1;
	return f + *gen;
}

/* what one suit can make: ach[sets][partial sets][pair] (capped at 4, 4, 1) */
static void suit_rec(int *c, int i, int end, int m, int t, int p, unsigned char (*ach)[5][2])
{
	while (i < end && !c[i]) i++;
	if (i == end) { ach[m][t < 4 ? t : 4][p] = 1; return; }
	int v = i % 9;
	if (c[i] >= 3) { c[i] -= 3; suit_rec(c, i, end, m + 1, t, p, ach); c[i] += 3; }
	if (v < 7 && c[i + 1] && c[i + 2]) {
		c[i]--; c[i + 1]--; c[i + 2]--;
		suit_rec(c, i, end, m + 1, t, p, ach);
		c[i]++; c[i + 1]++; c[i + 2]++;
	}
	if (c[i] >= 2) {
		c[i] -= 2;
		if (!p) suit_rec(c, i, end, m, t, 1, ach);
		suit_rec(c, i, end, m, t + 1, p, ach);
		c[i] += 2;
	}
	if (v < 8 && c[i + 1]) { c[i]--; c[i + 1]--; suit_rec(c, i, end, m, t + 1, p, ach); c[i]++; c[i + 1]++; }
	if (v < 7 && c[i + 2]) { c[i]--; c[i + 2]--; suit_rec(c, i, end, m, t + 1, p, ach); c[i]++; c[i + 2]++; }
	c[i]--; suit_rec(c, i, end, m, t, p, ach); c[i]++;
}

/* tiles away from ready (-1 complete), counting only the suits the seat keeps */
static int shanten(const int *cc, int nm, int que)
{
	int c[27], pairs = 0;
	memcpy(c, cc, sizeof c);
	for (int i = 0; i < 27; i++) {
		if (SUIT(i) == que) c[i] = 0;
		pairs += c[i] / 2;
	}
	unsigned char all[5][5][2] = { { { 1 } } }, one[5][5][2], nx[5][5][2];
	for (int su = 0; su < 3; su++) {
		memset(one, 0, sizeof one);
		memset(nx, 0, sizeof nx);
		suit_rec(c, su * 9, su * 9 + 9, 0, 0, 0, one);
		for (int m = 0; m < 5; m++) for (int t = 0; t < 5; t++) for (int p = 0; p < 2; p++) if (all[m][t][p])
			for (int m2 = 0; m2 + m < 5; m2++) for (int t2 = 0; t2 < 5; t2++) for (int p2 = 0; p2 + p < 2; p2++)
				if (one[m2][t2][p2]) nx[m + m2][t + t2 < 4 ? t + t2 : 4][p + p2] = 1;
		memcpy(all, nx, sizeof all);
	}
	int k = 4 - nm, best = 8;
	for (int m = 0; m <= k; m++) for (int t = 0; t < 5; t++) for (int p = 0; p < 2; p++)
		if (all[m][t][p]) { int v = 2 * k - 2 * m - (m + t > k ? k - m : t) - p; if (v < best) best = v; }
	if (nm == 0) {
		int s7 = 6 - (pairs < 7 ? pairs : 7);
		if (s7 < best) best = s7;
	}
	return best;
}

/* best fan over the tiles that complete a 13-tile hand, -1 when not ready */
static int ready_fan(const Seat *s, int *c)
{
	int best = -1, fl[12], gen;
	for (int w = 0; w < 27; w++) {
		if (c[w] >= 4) continue;
		c[w]++;
		if (is_win(c, s->nm, s->que)) { int f = fan_of(s, c, fl, &gen); if (f > best) best = f; }
		c[w]--;
	}
	return best;
}

/* ---- computer seats ---- */

static int usefulness(const int *c, int t)
{
	int v = t % 9, u = 3 * (c[t] - 1);
	if (v > 0) u += 2 * c[t - 1];
	if (v < 8) u += 2 * c[t + 1];
	if (v > 1) u += c[t - 2];
	if (v < 7) u += c[t + 2];
	return u;
}

static int least_useful(const int *c, int suit)
{
	int best = -1, bu = 1 << 30;
	for (int t = suit * 9; t < suit * 9 + 9; t++)
		if (c[t] && usefulness(c, t) < bu) { bu = usefulness(c, t); best = t; }
	return best;
}

static void ai_hsz(Seat *s)
{
	int c[27], n[3] = { 0, 0, 0 }, best = -1;
	counts(s, c);
	for (int i = 0; i < 27; i++) n[SUIT(i)] += c[i];
	for (int k = 0; k < 3; k++) if (n[k] >= 3 && (best < 0 || n[k] < n[best])) best = k;
	for (int j = 0; j < 3; j++) c[s->hsz[j] = least_useful(c, best)]--;
}

static int ai_que(const Seat *s)
{
	int c[27], n[3] = { 0, 0, 0 }, u[3] = { 0, 0, 0 }, best = 0;
	counts(s, c);
	for (int i = 0; i < 27; i++) if (c[i]) { n[SUIT(i)] += c[i]; u[SUIT(i)] += usefulness(c, i); }
	for (int k = 1; k < 3; k++) if (n[k] < n[best] || (n[k] == n[best] && u[k] < u[best])) best = k;
	return best;
}

/* number of unseen tiles that bring c (13-equivalent) closer to ready */
static int acceptance(int *c, const Seat *s, int sh)
{
	int a = 0;
	for (int w = 0; w < 27; w++) {
		if (SUIT(w) == s->que || c[w] >= 4) continue;
		c[w]++;
		if (shanten(c, s->nm, s->que) < sh) a += 5 - c[w];
		c[w]--;
	}
	return a;
}

/* missing suit first (the least connected), then the tile leaving the fewest steps to ready and the
 * most tiles that help, an end tile before a middle one */
static int ai_discard(const Seat *s)
{
	int c[27], best = -1, bs = 1 << 30;
	counts(s, c);
	if (has_que(s)) return least_useful(c, s->que);
	for (int t = 0; t < 27; t++) {
		if (!c[t]) continue;
		c[t]--;
		int sh = shanten(c, s->nm, s->que);
		int sc = sh * 10000 - acceptance(c, s, sh) * 10 - (term(t) ? 2 : 0) + usefulness(c, t);
		c[t]++;
		if (sc < bs) { bs = sc; best = t; }
	}
	return best;
}

/* 碰/杠 when it helps: the hand is no further from ready afterwards (碰: strictly closer) */
static int ai_meld_ok(const Seat *s, int t, int k, int peng)
{
	int c[27];
	counts(s, c);
	if (!peng) {
		int before = shanten(c, s->nm, s->que);
		c[t] -= k;
		return shanten(c, s->nm + 1, s->que) <= before;
	}
	int before = shanten(c, s->nm, s->que), after = 9;
	c[t] -= 2;
	for (int d = 0; d < 27; d++)
		if (c[d]) { c[d]--; int x = shanten(c, s->nm + 1, s->que); if (x < after) after = x; c[d]++; }
	return after < before;
}

/* ---- events ---- */

static void sound(int type, int p, int t)
{
	int *e = g.snd[g.sndt];
	e[0] = type; e[1] = p; e[2] = t >= 0 ? SUIT(t) : 0; e[3] = t >= 0 ? VAL(t) : 0;
	g.sndt = (g.sndt + 1) % 32;
	if (g.sndt == g.sndh) g.sndh = (g.sndh + 1) % 32;
}

/* a call shows its picture; a scoring one starts the floating change */
static void new_event(int scoring)
{
	for (int p = 0; p < 4; p++) {
		g.s[p].action = 0;
		if (scoring) g.s[p].defen = 0;
	}
	if (scoring) g.deftimer = 9;
	g.acttimer = g.speed[1] * 2;
}

static void pay(int from, int to, int pts)
{
	g.s[from].total -= pts; g.s[from].rchg -= pts; g.s[from].defen -= pts;
	g.s[to].total += pts; g.s[to].rchg += pts; g.s[to].defen += pts;
}

/* each other seat still playing pays p */
static void pay_others(int p, int pts)
{
	for (int q = 0; q < 4; q++) if (q != p && active(q)) pay(q, p, pts);
}

static int cnt_hu(void)
{
	int n = 0;
	for (int p = 0; p < 4; p++) n += g.s[p].hu;
	return n;
}

static void end_round(void)
{
	int rf[4], c[27];
	for (int p = 0; p < 4; p++) {
		Seat *s = &g.s[p];
		merge(s);
		s->huazhu = active(p) && has_que(s);
		counts(s, c);
		rf[p] = active(p) && !s->huazhu ? ready_fan(s, c) : -1;
		s->ting = s->hu || rf[p] >= 0;
		s->showplay = 0;
	}
	if (cnt_hu() < 3 || g.xlch) {
		new_event(1);
		g.acttimer = 0;
		for (int p = 0; p < 4; p++)
			for (int q = 0; q < 4; q++) {
				if (q == p || !active(p) || !active(q) || g.s[q].huazhu) continue;
				if (g.s[p].huazhu) pay(p, q, BASE << CAP);
				else if (rf[p] < 0 && rf[q] >= 0) pay(p, q, BASE << (rf[q] < CAP ? rf[q] : CAP));
			}
	}
	g.phase = 2;
	g.stage = ST_END;
	g.opt = g.seat0wait = g.mustpick = 0;
}

static void enter_turn(int p, int afterpeng, int gangdraw);

/* the next seat still playing after p draws after a pause; an empty wall ends the round */
static void next_draw(int p)
{
	g.opt = g.seat0wait = g.mustpick = 0;
	if (!g.xlch && cnt_hu() >= 3) { end_round(); return; }
	do p = (p + 1) % 4; while (!active(p));
	if (wall_left() <= 0) { end_round(); return; }
	g.stage = ST_DRAW;
	g.cur = p;
	g.wait = g.speed[2];
}

static void draw_tile(int p, int fromback)
{
	Seat *s = &g.s[p];
	merge(s);
	s->d = fromback ? g.wall[g.back--] : g.wall[g.front++];
	s->hasd = 1;
	for (int q = 0; q < 4; q++) g.s[q].showplay = 0;
	enter_turn(p, 0, fromback);
}

/* 杠 choices of seat p on its own turn: 暗杠 (four held) and 补杠 (a 碰 and its fourth held) */
static int gang_opts(const Seat *s, int *go)
{
	int c[27], n = 0;
	if (wall_left() <= 0) return 0;
	counts(s, c);
	for (int t = 0; t < 27; t++) {
		int ok = c[t] == 4 && SUIT(t) != s->que;
		for (int i = 0; i < s->nm; i++) if (s->mt[i] == t && s->mc[i] == 3 && c[t]) ok = 1;
		if (ok) go[n++] = t;
	}
	return n;
}

static void enter_turn(int p, int afterpeng, int gangdraw)
{
	Seat *s = &g.s[p];
	int c[27];
	g.stage = ST_TURN;
	g.cur = p;
	g.afterpeng = afterpeng;
	g.gangdraw = gangdraw;
	g.opt = g.seat0wait = g.mustpick = g.ngo = 0;
	g.wait = g.speed[0];
	if (afterpeng) split(s);
	if (p || afterpeng) return;
	counts(s, c);
	if (is_win(c, s->nm, s->que)) g.opt |= 4;
	if (!s->hu && (g.ngo = gang_opts(s, g.go)) > 0) g.opt |= 2;
	g.seat0wait = g.opt != 0;
}

static void do_discard(int p, int t);

/* p wins on t: from = the discarder (or the robbed seat), -1 自摸 */
static void do_hu(int p, int t, int from)
{
	Seat *s = &g.s[p];
	int c[27], gen, f;
	counts(s, c);
	if (from >= 0) c[t]++;
	f = fan_of(s, c, s->fl, &gen);
	s->gen = gen;
	s->zimo = from < 0;
	s->qg = from >= 0 && g.crob;
	if (s->zimo) { f++; if (g.gangdraw) { s->fl[10] = 1; f++; } s->hasd = 0; }
	else if (g.cgsp) { s->fl[9] = 1; f++; }
	if (s->qg) f++;
	int pts = BASE << (f < CAP ? f : CAP);
	if (s->zimo) pay_others(p, pts);
	else pay(from, p, pts);
	if (!cnt_hu()) g.nextdealer = p;
	s->hu = 1;
	s->humj = t;
	s->win[s->nwin++] = t;
	s->action = 3;
	sound(s->zimo ? 4 : 3, p, -1);
}

/* a claim on g.ctile is settled: 胡 first (several seats may win), then 杠, then 碰, else the next draw */
static int resolve(void)
{
	int t = g.ctile, from = g.cfrom, nh = 0, last = from;
	Seat *f = &g.s[from];
	g.opt = g.seat0wait = 0;
	for (int p = 0; p < 4; p++) if (g.dec[p] == 3) nh++;
	if (nh) {
		int first = !cnt_hu();
		new_event(1);
		if (!g.crob) f->nd--;
		for (int k = 1; k < 4; k++) {
			int p = (from + k) % 4;
			if (g.dec[p] == 3) { do_hu(p, t, from); last = p; }
		}
		if (nh > 1) { g.dup[t] += nh - 1; if (first) g.nextdealer = from; }
		f->action = 4;
		f->showplay = 0;
		next_draw(last);
		return 2;
	}
	if (g.crob) { /* nobody robbed: the 补杠 stands */
		for (int i = 0; i < f->nm; i++) if (f->mt[i] == t) f->mc[i] = 4;
		new_event(1);
		f->action = 2;
		pay_others(from, BASE);
		sound(1, from, -1);
		draw_tile(from, 1);
		return 2;
	}
	for (int p = 0; p < 4; p++) {
		Seat *s = &g.s[p];
		if (g.dec[p] != 1 && g.dec[p] != 2) continue;
		int k = g.dec[p] == 2 ? 3 : 2;
		new_event(k == 3);
		f->nd--;
		f->showplay = 0;
		take(s, t, k);
		s->mt[s->nm] = t; s->mc[s->nm++] = k + 1;
		s->action = k == 3 ? 2 : 1;
		sound(k == 3 ? 1 : 0, p, -1);
		if (k == 3) { pay(from, p, 2 * BASE); draw_tile(p, 1); }
		else enter_turn(p, 1, 0);
		return 2;
	}
	next_draw(from);
	return 1;
}

static void pause_after_call(void)
{
	if (g.phase == 1 && g.wait < g.speed[1]) g.wait = g.speed[1];
}

/* p wins on its drawn tile (自摸) */
static void win_selfdrawn(int p)
{
	new_event(1);
	g.crob = 0;
	do_hu(p, g.s[p].d, -1);
	next_draw(p);
	pause_after_call();
}

/* a discard (rob: a 补杠 tile) is offered: the computer seats decide at once, seat 0 gets buttons */
static void enter_claim(int from, int t, int rob)
{
	int anyhu = 0, c[27];
	g.stage = ST_CLAIM;
	g.ctile = t;
	g.cfrom = from;
	g.crob = rob;
	g.cgsp = !rob && g.gangdraw;
	g.opt = g.seat0wait = g.mustpick = 0;
	for (int p = 0; p < 4; p++) {
		Seat *s = &g.s[p];
		int o = 0;
		g.dec[p] = 0;
		if (p == from || !active(p)) continue;
		counts(s, c);
		c[t]++;
		if (is_win(c, s->nm, s->que)) o |= 4;
		c[t]--;
		if (!rob && !s->hu && SUIT(t) != s->que) {
			if (c[t] >= 3 && wall_left() > 0) o |= 2;
			if (c[t] >= 2) o |= 1;
		}
		if (!p) g.opt = o;
		else if (o & 4) { g.dec[p] = 3; anyhu = 1; }
		else if ((o & 2) && ai_meld_ok(s, t, 3, 0)) g.dec[p] = 2;
		else if ((o & 1) && ai_meld_ok(s, t, 2, 1)) g.dec[p] = 1;
	}
	if (anyhu) g.opt &= 4;
	g.seat0wait = g.opt != 0;
	g.wait = g.speed[2];
}

static void do_discard(int p, int t)
{
	Seat *s = &g.s[p];
	take(s, t, 1);
	s->dis[s->nd++] = t;
	for (int q = 0; q < 4; q++) g.s[q].showplay = 0;
	s->showplay = 1;
	s->played = t;
	sound(18, p, t);
	enter_claim(p, t, 0);
}

/* 暗杠 (four held) or 补杠 (the fourth of a 碰, which the others may rob) on p's own turn */
static int do_selfgang(int p, int t)
{
	Seat *s = &g.s[p];
	int c[27];
	counts(s, c);
	if (c[t] == 4) {
		new_event(1);
		take(s, t, 4);
		s->mt[s->nm] = t; s->mc[s->nm++] = 4;
		s->action = 2;
		pay_others(p, 2 * BASE);
		sound(2, p, -1);
		draw_tile(p, 1);
		pause_after_call();
		return 2;
	}
	take(s, t, 1);
	new_event(0);
	s->action = 2;
	enter_claim(p, t, 1);
	if (!g.seat0wait && !g.dec[1] && !g.dec[2] && !g.dec[3] && !g.dec[0]) resolve();
	pause_after_call();
	return 2;
}

/* a computer seat's turn (or seat 0's drawn tile after a win under 血流成河) */
static int ai_turn(void)
{
	int p = g.cur, c[27], go[4], n;
	Seat *s = &g.s[p];
	counts(s, c);
	if (p && !g.afterpeng && is_win(c, s->nm, s->que)) {
		win_selfdrawn(p);
		return 2;
	}
	if (s->hu) { do_discard(p, s->d); return 1; }
	n = g.afterpeng ? 0 : gang_opts(s, go);
	for (int i = 0; i < n; i++)
		if (c[go[i]] < 4 || ai_meld_ok(s, go[i], 4, 0)) return do_selfgang(p, go[i]);
	do_discard(p, ai_discard(s));
	return 1;
}

/* ---- round set-up ---- */

static void enter_dq(void)
{
	g.stage = ST_DQ;
	for (int p = 1; p < 4; p++) { g.s[p].que = ai_que(&g.s[p]); split(&g.s[p]); }
	g.s[0].que = 3;
}

/* deal: 3 x 4 tiles to each seat from the dealer on, then one each, then the dealer's 14th; the hands
 * show face down from step 20 and the animation ends at step 24 */
static void deal_step(void)
{
	int f = g.fstep++;
	if (f < 16) {
		Seat *s = &g.s[(g.dealer + f) % 4];
		for (int k = f < 12 ? 4 : 1; k > 0; k--) s->h[s->n++] = g.wall[g.front++];
	} else if (f == 16) {
		g.s[g.dealer].d = g.wall[g.front++];
		g.s[g.dealer].hasd = 1;
	} else if (f >= 24) {
		g.fapai = 0;
		for (int p = 0; p < 4; p++) sort_hand(&g.s[p]);
		if (g.hsz) {
			g.stage = ST_HSZ;
			for (int p = 1; p < 4; p++) ai_hsz(&g.s[p]);
		} else enter_dq();
	}
}

static unsigned seed;   /* nonzero: used instead of the clock at newgame */

void scmj_seed(unsigned s) { seed = s; }

static unsigned seed_or_clock(void) { return seed ? seed : (unsigned)time(NULL) * 2654435761u | 1; }

static void start_round(void)
{
	for (int p = 0; p < 4; p++) {
		int tot = g.s[p].total;
		memset(&g.s[p], 0, sizeof(Seat));
		g.s[p].total = tot;
		g.s[p].que = 3;
	}
	for (int i = 0; i < 108; i++) g.wall[i] = i / 4;
	for (int i = 107; i > 0; i--) { int j = rnd() % (i + 1), x = g.wall[i]; g.wall[i] = g.wall[j]; g.wall[j] = x; }
	g.dice[0] = 1 + rnd() % 6;
	g.dice[1] = 1 + rnd() % 6;
	g.start = (13 * g.dealer + 2 * (g.dice[0] + g.dice[1])) % 54;
	g.front = 0;
	g.back = 107;
	g.phase = 3;
	g.stage = ST_NONE;
	g.diceframe = g.fapai = g.fstep = g.wait = g.acttimer = g.deftimer = 0;
	g.opt = g.seat0wait = g.mustpick = g.ngo = g.afterpeng = g.gangdraw = 0;
	g.crob = g.cgsp = 0;
	memset(g.dup, 0, sizeof g.dup);
	g.sndh = g.sndt = 0;
	g.nextdealer = g.dealer;
}

/* ---- calls ---- */

int scmj_setrull(int xlch, int hsz)
{
	pthread_mutex_lock(&mu);
	g.xlch = xlch != 0;
	g.hsz = hsz != 0;
	pthread_mutex_unlock(&mu);
	return 1;
}

/* pauses in ontimer steps: [0] before a computer seat acts on its turn, [1] after a call (碰/杠/胡, whose
 * picture stays twice as long), [2] before a discard's claims are settled and before the next seat draws */
int scmj_setspeed(int turn, int call, int claim)
{
	pthread_mutex_lock(&mu);
	g.speed[0] = turn; g.speed[1] = call; g.speed[2] = claim;
	pthread_mutex_unlock(&mu);
	return 1;
}

void scmj_newgame(void)
{
	pthread_mutex_lock(&mu);
	g.rng = seed_or_clock();
	for (int p = 0; p < 4; p++) g.s[p].total = 10000;
	g.dealer = 0;
	start_round();
	pthread_mutex_unlock(&mu);
}

void scmj_newplay(void)
{
	pthread_mutex_lock(&mu);
	if (!g.rng) g.rng = seed_or_clock();
	g.dealer = g.nextdealer;
	start_round();
	pthread_mutex_unlock(&mu);
}

int scmj_ontimer(void)
{
	int r = 0, step = 0;
	pthread_mutex_lock(&mu);
	if (g.deftimer > 0) g.deftimer--;
	if (g.acttimer > 0 && --g.acttimer == 0) {
		for (int p = 0; p < 4; p++) g.s[p].action = 0;
		r = 1;
	}
	if (g.phase == 3) {
		if (++g.diceframe >= 15) { g.phase = 1; g.stage = ST_DEAL; g.fapai = 1; g.fstep = 0; }
		r = 1;
	} else if (g.phase == 1) {
		if (g.wait > 0) g.wait--;
		else if (g.stage == ST_DEAL) { deal_step(); step = 1; }
		else if (g.stage == ST_DRAW) { draw_tile(g.cur, 0); step = 1; }
		else if (g.stage == ST_TURN && (g.cur || (g.s[0].hu && !g.seat0wait))) step = ai_turn();
		else if (g.stage == ST_CLAIM && !g.seat0wait) { step = resolve(); if (step == 2) pause_after_call(); }
		if (step > r) r = step;
	}
	pthread_mutex_unlock(&mu);
	return r;
}

/* seat 0's turn with no buttons up: it discards by playmj */
static int seat0_may_discard(void)
{
	return g.phase == 1 && g.stage == ST_TURN && g.cur == 0 && !g.seat0wait && !g.s[0].hu;
}

static int put_tile(unsigned short *b, int k, int t, int have)
{
	b[k++] = have ? SUIT(t) : 0;
	b[k++] = have ? VAL(t) : 0;
	return k;
}

static int enabled(int p, int t)
{
	const Seat *s = &g.s[p];
	if (p || g.stage == ST_HSZ) return 1;
	if (g.mustpick) {
		for (int i = 0; i < g.ngo; i++) if (g.go[i] == t) return 1;
		return 0;
	}
	return !has_que(s) || SUIT(t) == s->que;
}

/* the table in the layout GameView.GetGameInfo reads (see engine.md) */
int scmj_getgameinfo(unsigned short *b)
{
	int k, w0;
	pthread_mutex_lock(&mu);
	memset(b, 0, SCMJ_BUF * sizeof *b);
	b[0] = g.phase;
	for (int i = g.front; i <= g.back && g.phase; i++) b[1 + (g.start + i / 2) % 54]++;
	b[55] = seat0_may_discard();
	b[56] = g.deftimer;
	b[57] = g.xlch;
	b[58] = g.hsz;
	b[59] = g.fapai;
	b[60] = g.fstep;
	k = 100;
	for (int p = 0; p < 4; p++) {
		const Seat *s = &g.s[p];
		b[k++] = s->n;
		for (int i = 0; i < s->n; i++) k = put_tile(b, k, s->h[i], 1);
		b[k++] = s->hasd;
		k = put_tile(b, k, s->d, s->hasd);
		b[k++] = s->hu;
		k = put_tile(b, k, s->humj, s->hu);
		b[k++] = s->nm;
		for (int i = 0; i < s->nm; i++) { b[k++] = s->mc[i]; k = put_tile(b, k, s->mt[i], 1); }
		b[k++] = s->nd;
		for (int i = 0; i < s->nd; i++) k = put_tile(b, k, s->dis[i], 1);
		for (int i = 0; i < s->n; i++) b[k++] = enabled(p, s->h[i]);
		b[k++] = s->hasd && enabled(p, s->d);
		b[k++] = s->showplay;
		k = put_tile(b, k, s->played, s->showplay);
		b[k++] = s->action;
		b[k++] = s->que;
		b[k++] = p == 0 && g.mustpick;
	}
	/* buttons 0..5, 9..11, 12, 16 as (visible, enabled) */
	w0 = g.phase == 1 && g.seat0wait;
	int on[11] = { w0 && (g.opt & 1), w0 && (g.opt & 2), w0 && (g.opt & 4), w0, 0, g.phase == 2,
		0, 0, 0, 0, g.phase == 1 && g.stage == ST_HSZ };
	for (int i = 6; i < 9; i++) on[i] = g.phase == 1 && g.stage == ST_DQ && g.s[0].que == 3;
	for (int i = 0; i < 11; i++) { b[k++] = on[i]; b[k++] = on[i]; }
	b[k++] = g.phase == 2;
	b[k++] = g.cur;
	b[k++] = g.dice[0];
	b[k++] = g.dice[1];
	b[k++] = g.diceframe;
	b[k++] = 1;             /* 定缺 is always played */
	b[k++] = 1;             /* 自摸加番 */
	if (g.xlch)
		for (int p = 0; p < 4; p++) {
			b[k++] = g.s[p].nwin;
			for (int i = 0; i < g.s[p].nwin; i++) { b[k++] = VAL(g.s[p].win[i]); b[k++] = SUIT(g.s[p].win[i]); }
		}
	pthread_mutex_unlock(&mu);
	return k;
}

int scmj_getscore(int *b)
{
	pthread_mutex_lock(&mu);
	for (int p = 0; p < 4; p++) {
		const Seat *s = &g.s[p];
		int *e = b + 20 * p;
		e[0] = s->rchg; e[1] = s->total; e[2] = s->gen; e[3] = s->defen;
		e[4] = s->huazhu; e[5] = s->ting; e[6] = s->zimo;
		memcpy(e + 7, s->fl, 12 * sizeof(int));
		e[19] = s->qg;
	}
	pthread_mutex_unlock(&mu);
	return 80;
}

int scmj_getplayeraction(unsigned short *b)
{
	pthread_mutex_lock(&mu);
	for (int p = 0; p < 4; p++) b[p] = g.s[p].action;
	pthread_mutex_unlock(&mu);
	return 4;
}

int scmj_getsoundlist(unsigned short *b)
{
	int r = 0;
	pthread_mutex_lock(&mu);
	if (g.sndh != g.sndt) {
		for (int i = 0; i < 4; i++) b[i] = g.snd[g.sndh][i];
		g.sndh = (g.sndh + 1) % 32;
		r = 1;
	}
	pthread_mutex_unlock(&mu);
	return r;
}

static int tile_in(const unsigned short *b)
{
	return b[0] < 3 && b[1] >= 1 && b[1] <= 9 ? b[0] * 9 + b[1] - 1 : -1;
}

/* seat 0 discards [0]=suit, [1]=value: only on its turn, with no buttons up, missing suit first */
int scmj_playmj(unsigned short *b)
{
	int ok = 0, t = tile_in(b), c[27];
	pthread_mutex_lock(&mu);
	if (t >= 0 && seat0_may_discard()) {
		counts(&g.s[0], c);
		if (c[t] && enabled(0, t)) { do_discard(0, t); ok = 1; }
	}
	pthread_mutex_unlock(&mu);
	return ok;
}

/* [0]: 0 碰, 1 杠, 2 胡, 3 过, 6..8 定缺 suit 0..2; [0]=1,[1]=1,[2]=index picks the tile of one of several 杠 */
int scmj_chooseaction(unsigned short *b)
{
	int a = b[0], ok = 0;
	Seat *s = &g.s[0];
	pthread_mutex_lock(&mu);
	if (g.phase != 1) a = -1;
	if (a >= 6 && a <= 8 && g.stage == ST_DQ && s->que == 3) {
		s->que = a - 6;
		for (int p = 0; p < 4; p++) split(&g.s[p]);
		enter_turn(g.dealer, 0, 0);
		ok = 1;
	} else if (a == 1 && b[1] == 1 && g.mustpick) {
		int i = b[2], t = i < s->n ? s->h[i] : i == s->n && s->hasd ? s->d : -1;
		for (int j = 0; j < g.ngo; j++) if (g.go[j] == t) { ok = do_selfgang(0, t); break; }
	} else if (g.stage == ST_TURN && g.cur == 0 && g.seat0wait) {
		if (a == 3) {
			g.opt = g.seat0wait = g.mustpick = 0;
			if (s->hu) g.wait = g.speed[0];
			ok = 1;
		} else if (a == 2 && (g.opt & 4)) {
			win_selfdrawn(0);
			ok = 1;
		} else if (a == 1 && (g.opt & 2)) {
			if (g.ngo == 1) do_selfgang(0, g.go[0]);
			else g.mustpick = 1;
			ok = 1;
		}
	} else if (g.stage == ST_CLAIM && g.seat0wait) {
		int d = a == 3 ? 0 : a == 2 && (g.opt & 4) ? 3 : a == 1 && (g.opt & 2) ? 2 : a == 0 && (g.opt & 1) ? 1 : -1;
		if (d >= 0) {
			g.dec[0] = d;
			if (resolve() == 2) pause_after_call();
			ok = 1;
		}
	}
	pthread_mutex_unlock(&mu);
	return ok;
}

/* the suggested 换三张 tiles: [0] count, then (value, suit) */
int scmj_getselect(unsigned short *b)
{
	Seat s;
	pthread_mutex_lock(&mu);
	b[0] = 0;
	if (g.phase == 1 && g.stage == ST_HSZ) {
		s = g.s[0];
		ai_hsz(&s);
		b[0] = 3;
		for (int j = 0; j < 3; j++) { b[1 + 2 * j] = VAL(s.hsz[j]); b[2 + 2 * j] = SUIT(s.hsz[j]); }
	}
	pthread_mutex_unlock(&mu);
	return b[0];
}

/* seat 0's three tiles as (value, suit); three of one suit that it holds, else refused */
int scmj_huansanzhang(unsigned short *b)
{
	int c[27], t[3], ok, dir;
	pthread_mutex_lock(&mu);
	ok = g.phase == 1 && g.stage == ST_HSZ;
	counts(&g.s[0], c);
	for (int j = 0; j < 3 && ok; j++) {
		unsigned short x[2] = { b[2 * j + 1], b[2 * j] };
		t[j] = tile_in(x);
		ok = t[j] >= 0 && SUIT(t[j]) == SUIT(t[0]) && c[t[j]]-- > 0;
	}
	if (ok) {
		memcpy(g.s[0].hsz, t, sizeof t);
		dir = (g.dice[0] + g.dice[1]) % 3 == 1 ? 1 : (g.dice[0] + g.dice[1]) % 3 == 2 ? 3 : 2;
		for (int p = 0; p < 4; p++)
			for (int j = 0; j < 3; j++) take(&g.s[p], g.s[p].hsz[j], 1);
		for (int p = 0; p < 4; p++) {
			Seat *to = &g.s[(p + dir) % 4];
			for (int j = 0; j < 3; j++) to->h[to->n++] = g.s[p].hsz[j];
		}
		for (int p = 0; p < 4; p++) split(&g.s[p]);
		enter_dq();
	}
	pthread_mutex_unlock(&mu);
	return ok;
}

static int seat0_to_discard(void)
{
	const Seat *s = &g.s[0];
	return g.phase == 1 && g.stage == ST_TURN && g.cur == 0 && !s->hu && s->n + s->hasd + 3 * s->nm == 14;
}

/* on seat 0's turn: the tiles (suit, value) whose discard leaves it ready */
int scmj_gettingmj(unsigned short *b)
{
	int n = 0, c[27];
	pthread_mutex_lock(&mu);
	if (seat0_to_discard()) {
		counts(&g.s[0], c);
		for (int t = 0; t < 27; t++) {
			if (!c[t]) continue;
			c[t]--;
			if (ready_fan(&g.s[0], c) >= 0) { b[2 * n] = SUIT(t); b[2 * n + 1] = VAL(t); n++; }
			c[t]++;
		}
	}
	pthread_mutex_unlock(&mu);
	return n;
}

/* in: [0] value, [1] suit of a tile to discard; out: per winning tile (value, suit, fan before the cap,
 * tiles of it not seen by seat 0, 1 when any are left) */
int scmj_gettingfannum(unsigned short *b)
{
	int n = 0, c[27], vis[27], fl[12], gen;
	unsigned short x[2] = { b[1], b[0] };
	int t = tile_in(x);
	const Seat *s0 = &g.s[0];
	pthread_mutex_lock(&mu);
	counts(s0, c);
	if (t >= 0 && seat0_to_discard() && c[t]) {
		c[t]--;
		for (int i = 0; i < 27; i++) vis[i] = -g.dup[i];
		vis[t]++;
		for (int p = 0; p < 4; p++) {
			const Seat *s = &g.s[p];
			for (int i = 0; i < s->nd; i++) vis[s->dis[i]]++;
			for (int i = 0; i < s->nm; i++) vis[s->mt[i]] += s->mc[i];
			if (g.xlch) for (int i = 0; i < s->nwin; i++) vis[s->win[i]]++;
			else if (s->hu) vis[s->humj]++;
		}
		for (int w = 0; w < 27; w++) {
			if (c[w] >= 4) continue;
			c[w]++;
			if (is_win(c, s0->nm, s0->que)) {
				int left = 4 - (c[w] - 1) - vis[w];
				if (left < 0) left = 0;
				b[5 * n] = VAL(w); b[5 * n + 1] = SUIT(w); b[5 * n + 2] = fan_of(s0, c, fl, &gen);
				b[5 * n + 3] = left; b[5 * n + 4] = left > 0;
				n++;
			}
			c[w]--;
		}
	}
	pthread_mutex_unlock(&mu);
	return n;
}

static void rec_path(char *path, const char *dir) { snprintf(path, 1024, "%s/scmj.sav", dir); }

/* stores the whole game with the roles [0..3]; a finished game (no round, or a total at 0 on the score
 * screen, i.e. the game over) leaves no record. A running deal animation is finished first. */
int scmj_savegame(const char *dir, unsigned short *b)
{
	char path[1024];
	int ok = 0;
	pthread_mutex_lock(&mu);
	while (g.fapai) deal_step();
	for (int i = 0; i < 4; i++) g.roles[i] = b[i];
	rec_path(path, dir);
	int over = g.phase == 0;
	for (int p = 0; p < 4; p++) if (g.phase == 2 && g.s[p].total <= 0) over = 1;
	if (over) remove(path);
	else {
		FILE *f = fopen(path, "wb");
		g.magic = MAGIC;
		g.size = sizeof g;
		if (f) { ok = fwrite(&g, sizeof g, 1, f) == 1; fclose(f); }
	}
	pthread_mutex_unlock(&mu);
	return ok;
}

static int read_rec(const char *dir, Game *out)
{
	char path[1024];
	rec_path(path, dir);
	FILE *f = fopen(path, "rb");
	int ok = f && fread(out, sizeof *out, 1, f) == 1 && out->magic == MAGIC && out->size == (int)sizeof *out;
	if (f) fclose(f);
	return ok;
}

int scmj_haverec(const char *dir)
{
	static Game tmp;
	pthread_mutex_lock(&mu);
	int ok = read_rec(dir, &tmp);
	pthread_mutex_unlock(&mu);
	return ok;
}

int scmj_loadgame(const char *dir)
{
	static Game tmp;
	pthread_mutex_lock(&mu);
	int ok = read_rec(dir, &tmp);
	if (ok) g = tmp;
	pthread_mutex_unlock(&mu);
	return ok;
}

int scmj_getplayerid(unsigned short *b)
{
	pthread_mutex_lock(&mu);
	for (int i = 0; i < 4; i++) b[i] = g.roles[i];
	pthread_mutex_unlock(&mu);
	return 4;
}
