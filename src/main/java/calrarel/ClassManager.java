package calrarel;

import app.ErrorReport;
import app.MainCanvas;

import com.hellomoto.fullscreen.FullCn;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphicsImplemented;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import stone.RollerMIDlet;

import unnamed.BlazingFists;
import unnamed.GameMIDlet;
import unnamed.a;
import unnamed.aa;
import unnamed.ab;
import unnamed.ac;
import unnamed.ad;
import unnamed.ae;
import unnamed.af;
import unnamed.ag;
import unnamed.ah;
import unnamed.ai;
import unnamed.aj;
import unnamed.ak;
import unnamed.al;
import unnamed.am;
import unnamed.an;
import unnamed.ao;
import unnamed.ap;
import unnamed.aq;
import unnamed.ar;
import unnamed.as;
import unnamed.at;
import unnamed.au;
import unnamed.av;
import unnamed.aw;
import unnamed.ax;
import unnamed.ay;
import unnamed.az;
import unnamed.b;
import unnamed.ba;
import unnamed.bb;
import unnamed.bc;
import unnamed.bd;
import unnamed.be;
import unnamed.bf;
import unnamed.bg;
import unnamed.bh;
import unnamed.bi;
import unnamed.bj;
import unnamed.bk;
import unnamed.bl;
import unnamed.bm;
import unnamed.bn;
import unnamed.bo;
import unnamed.bq;
import unnamed.bs;
import unnamed.bt;
import unnamed.bu;
import unnamed.bv;
import unnamed.bw;
import unnamed.bx;
import unnamed.by;
import unnamed.bz;
import unnamed.c;
import unnamed.cMIDlet;
import unnamed.ca;
import unnamed.cb;
import unnamed.cc;
import unnamed.cd;
import unnamed.ce;
import unnamed.cf;
import unnamed.cg;
import unnamed.ch;
import unnamed.ci;
import unnamed.cj;
import unnamed.ck;
import unnamed.cl;
import unnamed.cm;
import unnamed.cn;
import unnamed.co;
import unnamed.d;
import unnamed.e;
import unnamed.e$1;
import unnamed.f;
import unnamed.g;
import unnamed.i;
import unnamed.j;
import unnamed.k;
import unnamed.l;
import unnamed.m;
import unnamed.n;
import unnamed.o;
import unnamed.p;
import unnamed.q;
import unnamed.r;
import unnamed.s;
import unnamed.t;
import unnamed.u;
import unnamed.v;
import unnamed.w;
import unnamed.x;
import unnamed.y;
import unnamed.z;

/**
 * Re-initialization routines of the classes. 
 */
public abstract class ClassManager 
	{
	/**
	 * Calls the static re-initialization routine of the named class.
	 * 
	 * @param className the name of the class whose static fields are to
	 * be initialized.
	 * */
	public static void reinitClass(final String className)
		{
		// Names are matched by exact, case-sensitive string comparison, tried top to bottom until
		// the first hit. A null name throws NullPointerException at this first comparison. A name
		// that matches no branch returns without doing anything and without any error, so a
		// misspelt or newly added class name is silently ignored until a branch is added here.
		// Every branch compares against a distinct string, so the order changes only how many
		// comparisons run before a match, never which routine is called.
		if(className.equals("b"))
			{
			// Each branch resets exactly one class. No superclass, nested class or dependent class
			// is reinitialized as a side effect of this dispatch, so a caller that needs several
			// classes reset must pass each name separately.
			b.staticClinitSuperClone();
			}
		else if(className.equals("BlazingFists"))
			{
			BlazingFists.staticClinitSuperClone();
			}
		else if(className.equals("c"))
			{
			c.staticClinitSuperClone();
			}
		else if(className.equals("d"))
			{
			d.staticClinitSuperClone();
			}
		else if(className.equals("e"))
			{
			e.staticClinitSuperClone();
			}
		else if(className.equals("f"))
			{
			f.staticClinitSuperClone();
			}
		else if(className.equals("g"))
			{
			g.staticClinitSuperClone();
			}
		else if(className.equals("h"))
			{
			// The key "h" dispatches to e$1, not to a class called h. The string, not the Java
			// identifier, selects the target. Callers must pass "h" to reach e$1, and "e$1" itself
			// matches nothing. If this key changes, the matching key in cleanClass must change
			// with it.
			e$1.staticClinitSuperClone();
			}
		else if(className.equals("i"))
			{
			i.staticClinitSuperClone();
			}
		else if(className.equals("j"))
			{
			j.staticClinitSuperClone();
			}
		else if(className.equals("k"))
			{
			k.staticClinitSuperClone();
			}
		else if(className.equals("l"))
			{
			l.staticClinitSuperClone();
			}
		else if(className.equals("com.hellomoto.fullscreen.FullCn"))
			{
			// Classes outside the unnamed package are keyed by their package-qualified name.
			// "FullCn" alone would match nothing, even though the Java code refers to the class by
			// its simple name through the import.
			FullCn.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.sound.Sound"))
			{
			Sound.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.DeviceControl"))
			{
			DeviceControl.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.DirectGraphicsImplemented"))
			{
			DirectGraphicsImplemented.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.DirectUtils"))
			{
			DirectUtils.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.FullCanvas"))
			{
			FullCanvas.staticClinitSuperClone();
			}
		else if(className.equals("a"))
			{
			a.staticClinitSuperClone();
			}
		else if(className.equals("bo"))
			{
			bo.staticClinitSuperClone();
			}
		else if(className.equals("bq"))
			{
			bq.staticClinitSuperClone();
			}
		else if(className.equals("bs"))
			{
			bs.staticClinitSuperClone();
			}
		else if(className.equals("bt"))
			{
			bt.staticClinitSuperClone();
			}
		else if(className.equals("GameMIDlet"))
			{
			// The bare name "GameMIDlet" selects the class imported from the unnamed package.
			// "app.GameMIDlet" further down is a separate entry for a different class with the
			// same simple name.
			GameMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("bu"))
			{
			bu.staticClinitSuperClone();
			}
		else if(className.equals("bv"))
			{
			bv.staticClinitSuperClone();
			}
		else if(className.equals("bw"))
			{
			bw.staticClinitSuperClone();
			}
		else if(className.equals("bx"))
			{
			bx.staticClinitSuperClone();
			}
		else if(className.equals("by"))
			{
			by.staticClinitSuperClone();
			}
		else if(className.equals("com.hellomoto.fullscreen.b"))
			{
			// The simple name b already means the imported unnamed-package class, so each other
			// class named b is reached by full qualification. Each one has its own qualified key,
			// which never collides with the bare key "b".
			com.hellomoto.fullscreen.b.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.sound.b"))
			{
			com.nokia.mid.sound.b.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.b"))
			{
			com.nokia.mid.ui.b.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.d"))
			{
			com.nokia.mid.ui.d.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.e"))
			{
			com.nokia.mid.ui.e.staticClinitSuperClone();
			}
		else if(className.equals("com.nokia.mid.ui.f"))
			{
			com.nokia.mid.ui.f.staticClinitSuperClone();
			}
		else if(className.equals("stone.a"))
			{
			// Qualified for the same reason: a and b refer to the unnamed-package imports, so the
			// stone package's classes must be named in full, both in the key and in the call.
			stone.a.staticClinitSuperClone();
			}
		else if(className.equals("stone.b"))
			{
			stone.b.staticClinitSuperClone();
			}
		else if(className.equals("stone.RollerMIDlet"))
			{
			RollerMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("bz"))
			{
			bz.staticClinitSuperClone();
			}
		else if(className.equals("ca"))
			{
			ca.staticClinitSuperClone();
			}
		else if(className.equals("cb"))
			{
			cb.staticClinitSuperClone();
			}
		else if(className.equals("cMIDlet"))
			{
			cMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("cc"))
			{
			cc.staticClinitSuperClone();
			}
		else if(className.equals("cd"))
			{
			cd.staticClinitSuperClone();
			}
		else if(className.equals("aa"))
			{
			aa.staticClinitSuperClone();
			}
		else if(className.equals("ab"))
			{
			ab.staticClinitSuperClone();
			}
		else if(className.equals("ac"))
			{
			ac.staticClinitSuperClone();
			}
		else if(className.equals("ad"))
			{
			ad.staticClinitSuperClone();
			}
		else if(className.equals("ae"))
			{
			ae.staticClinitSuperClone();
			}
		else if(className.equals("af"))
			{
			af.staticClinitSuperClone();
			}
		else if(className.equals("ag"))
			{
			ag.staticClinitSuperClone();
			}
		else if(className.equals("ah"))
			{
			ah.staticClinitSuperClone();
			}
		else if(className.equals("ai"))
			{
			ai.staticClinitSuperClone();
			}
		else if(className.equals("aj"))
			{
			aj.staticClinitSuperClone();
			}
		else if(className.equals("ak"))
			{
			ak.staticClinitSuperClone();
			}
		else if(className.equals("al"))
			{
			al.staticClinitSuperClone();
			}
		else if(className.equals("am"))
			{
			am.staticClinitSuperClone();
			}
		else if(className.equals("an"))
			{
			an.staticClinitSuperClone();
			}
		else if(className.equals("ao"))
			{
			ao.staticClinitSuperClone();
			}
		else if(className.equals("ap"))
			{
			ap.staticClinitSuperClone();
			}
		else if(className.equals("app.ErrorReport"))
			{
			// ErrorReport and MainCanvas are imported, so the call uses the simple name. The key
			// must still be "app.ErrorReport", and the short form "ErrorReport" does not match.
			ErrorReport.staticClinitSuperClone();
			}
		else if(className.equals("app.GameMIDlet"))
			{
			// This is written fully qualified because the simple name GameMIDlet is already bound
			// by the import to the unnamed-package class. Writing it unqualified would silently
			// reset the wrong class.
			app.GameMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("app.MainCanvas"))
			{
			MainCanvas.staticClinitSuperClone();
			}
		else if(className.equals("aq"))
			{
			aq.staticClinitSuperClone();
			}
		else if(className.equals("ar"))
			{
			ar.staticClinitSuperClone();
			}
		else if(className.equals("as"))
			{
			as.staticClinitSuperClone();
			}
		else if(className.equals("at"))
			{
			at.staticClinitSuperClone();
			}
		else if(className.equals("au"))
			{
			au.staticClinitSuperClone();
			}
		else if(className.equals("av"))
			{
			av.staticClinitSuperClone();
			}
		else if(className.equals("aw"))
			{
			aw.staticClinitSuperClone();
			}
		else if(className.equals("ax"))
			{
			ax.staticClinitSuperClone();
			}
		else if(className.equals("ay"))
			{
			ay.staticClinitSuperClone();
			}
		else if(className.equals("az"))
			{
			az.staticClinitSuperClone();
			}
		else if(className.equals("ce"))
			{
			ce.staticClinitSuperClone();
			}
		else if(className.equals("ba"))
			{
			ba.staticClinitSuperClone();
			}
		else if(className.equals("bb"))
			{
			bb.staticClinitSuperClone();
			}
		else if(className.equals("bc"))
			{
			bc.staticClinitSuperClone();
			}
		else if(className.equals("bd"))
			{
			bd.staticClinitSuperClone();
			}
		else if(className.equals("be"))
			{
			be.staticClinitSuperClone();
			}
		else if(className.equals("bf"))
			{
			bf.staticClinitSuperClone();
			}
		else if(className.equals("bg"))
			{
			bg.staticClinitSuperClone();
			}
		else if(className.equals("bh"))
			{
			bh.staticClinitSuperClone();
			}
		else if(className.equals("bi"))
			{
			bi.staticClinitSuperClone();
			}
		else if(className.equals("bj"))
			{
			bj.staticClinitSuperClone();
			}
		else if(className.equals("bk"))
			{
			bk.staticClinitSuperClone();
			}
		else if(className.equals("bl"))
			{
			bl.staticClinitSuperClone();
			}
		else if(className.equals("bm"))
			{
			bm.staticClinitSuperClone();
			}
		else if(className.equals("bn"))
			{
			bn.staticClinitSuperClone();
			}
		else if(className.equals("cf"))
			{
			cf.staticClinitSuperClone();
			}
		else if(className.equals("cg"))
			{
			cg.staticClinitSuperClone();
			}
		else if(className.equals("ch"))
			{
			ch.staticClinitSuperClone();
			}
		else if(className.equals("ci"))
			{
			ci.staticClinitSuperClone();
			}
		else if(className.equals("cj"))
			{
			cj.staticClinitSuperClone();
			}
		else if(className.equals("ck"))
			{
			ck.staticClinitSuperClone();
			}
		else if(className.equals("cl"))
			{
			cl.staticClinitSuperClone();
			}
		else if(className.equals("cm"))
			{
			cm.staticClinitSuperClone();
			}
		else if(className.equals("cn"))
			{
			cn.staticClinitSuperClone();
			}
		else if(className.equals("co"))
			{
			co.staticClinitSuperClone();
			}
		else if(className.equals("m"))
			{
			m.staticClinitSuperClone();
			}
		else if(className.equals("n"))
			{
			n.staticClinitSuperClone();
			}
		else if(className.equals("o"))
			{
			o.staticClinitSuperClone();
			}
		else if(className.equals("p"))
			{
			p.staticClinitSuperClone();
			}
		else if(className.equals("q"))
			{
			q.staticClinitSuperClone();
			}
		else if(className.equals("r"))
			{
			r.staticClinitSuperClone();
			}
		else if(className.equals("s"))
			{
			s.staticClinitSuperClone();
			}
		else if(className.equals("t"))
			{
			t.staticClinitSuperClone();
			}
		else if(className.equals("u"))
			{
			u.staticClinitSuperClone();
			}
		else if(className.equals("v"))
			{
			v.staticClinitSuperClone();
			}
		else if(className.equals("w"))
			{
			w.staticClinitSuperClone();
			}
		else if(className.equals("x"))
			{
			x.staticClinitSuperClone();
			}
		else if(className.equals("y"))
			{
			y.staticClinitSuperClone();
			}
		else if(className.equals("z"))
			{
			z.staticClinitSuperClone();
			}
		}
	
	/**
	 * Calls the static cleaning routine of the named class.
	 * 
	 * @param className the name of the class whose static fields are to
	 * be cleared.
	 * */
	public static void cleanClass(final String className)
		{
		// Same matching rules as reinitClass: exact, case-sensitive, first hit wins. A null name
		// throws NullPointerException here, and an unknown name is a silent no-op. The list of
		// names mirrors reinitClass entry for entry, so every class that can be reinitialized can
		// also be cleaned. A name added to one method needs the same entry in the other, or that
		// class gets only half of the cycle.
		if(className.equals("b"))
			{
			b.staticSuperCleaningRoutine();
			}
		else if(className.equals("BlazingFists"))
			{
			BlazingFists.staticSuperCleaningRoutine();
			}
		else if(className.equals("c"))
			{
			c.staticSuperCleaningRoutine();
			}
		else if(className.equals("d"))
			{
			d.staticSuperCleaningRoutine();
			}
		else if(className.equals("e"))
			{
			e.staticSuperCleaningRoutine();
			}
		else if(className.equals("f"))
			{
			f.staticSuperCleaningRoutine();
			}
		else if(className.equals("g"))
			{
			g.staticSuperCleaningRoutine();
			}
		else if(className.equals("h"))
			{
			// As in reinitClass, the key "h" routes to e$1. Keep both methods mapping this key to
			// the same class.
			e$1.staticSuperCleaningRoutine();
			}
		else if(className.equals("i"))
			{
			i.staticSuperCleaningRoutine();
			}
		else if(className.equals("j"))
			{
			j.staticSuperCleaningRoutine();
			}
		else if(className.equals("k"))
			{
			k.staticSuperCleaningRoutine();
			}
		else if(className.equals("l"))
			{
			l.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.hellomoto.fullscreen.FullCn"))
			{
			FullCn.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.sound.Sound"))
			{
			Sound.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.DeviceControl"))
			{
			DeviceControl.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.DirectGraphicsImplemented"))
			{
			DirectGraphicsImplemented.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.DirectUtils"))
			{
			DirectUtils.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.FullCanvas"))
			{
			FullCanvas.staticSuperCleaningRoutine();
			}
		else if(className.equals("a"))
			{
			a.staticSuperCleaningRoutine();
			}
		else if(className.equals("bo"))
			{
			bo.staticSuperCleaningRoutine();
			}
		else if(className.equals("bq"))
			{
			bq.staticSuperCleaningRoutine();
			}
		else if(className.equals("bs"))
			{
			bs.staticSuperCleaningRoutine();
			}
		else if(className.equals("bt"))
			{
			bt.staticSuperCleaningRoutine();
			}
		else if(className.equals("GameMIDlet"))
			{
			GameMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("bu"))
			{
			bu.staticSuperCleaningRoutine();
			}
		else if(className.equals("bv"))
			{
			bv.staticSuperCleaningRoutine();
			}
		else if(className.equals("bw"))
			{
			bw.staticSuperCleaningRoutine();
			}
		else if(className.equals("bx"))
			{
			bx.staticSuperCleaningRoutine();
			}
		else if(className.equals("by"))
			{
			by.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.hellomoto.fullscreen.b"))
			{
			// The simple name b is bound to the unnamed-package import here as well, so the full
			// qualification in the call is required to clean this class rather than unnamed.b.
			com.hellomoto.fullscreen.b.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.sound.b"))
			{
			com.nokia.mid.sound.b.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.b"))
			{
			com.nokia.mid.ui.b.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.d"))
			{
			com.nokia.mid.ui.d.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.e"))
			{
			com.nokia.mid.ui.e.staticSuperCleaningRoutine();
			}
		else if(className.equals("com.nokia.mid.ui.f"))
			{
			com.nokia.mid.ui.f.staticSuperCleaningRoutine();
			}
		else if(className.equals("stone.a"))
			{
			// Qualified because a and b resolve to the unnamed-package imports. Dropping the
			// package here would clean a different class from the one the key names.
			stone.a.staticSuperCleaningRoutine();
			}
		else if(className.equals("stone.b"))
			{
			stone.b.staticSuperCleaningRoutine();
			}
		else if(className.equals("stone.RollerMIDlet"))
			{
			RollerMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("bz"))
			{
			bz.staticSuperCleaningRoutine();
			}
		else if(className.equals("ca"))
			{
			ca.staticSuperCleaningRoutine();
			}
		else if(className.equals("cb"))
			{
			cb.staticSuperCleaningRoutine();
			}
		else if(className.equals("cMIDlet"))
			{
			cMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("cc"))
			{
			cc.staticSuperCleaningRoutine();
			}
		else if(className.equals("cd"))
			{
			cd.staticSuperCleaningRoutine();
			}
		else if(className.equals("aa"))
			{
			aa.staticSuperCleaningRoutine();
			}
		else if(className.equals("ab"))
			{
			ab.staticSuperCleaningRoutine();
			}
		else if(className.equals("ac"))
			{
			ac.staticSuperCleaningRoutine();
			}
		else if(className.equals("ad"))
			{
			ad.staticSuperCleaningRoutine();
			}
		else if(className.equals("ae"))
			{
			ae.staticSuperCleaningRoutine();
			}
		else if(className.equals("af"))
			{
			af.staticSuperCleaningRoutine();
			}
		else if(className.equals("ag"))
			{
			ag.staticSuperCleaningRoutine();
			}
		else if(className.equals("ah"))
			{
			ah.staticSuperCleaningRoutine();
			}
		else if(className.equals("ai"))
			{
			ai.staticSuperCleaningRoutine();
			}
		else if(className.equals("aj"))
			{
			aj.staticSuperCleaningRoutine();
			}
		else if(className.equals("ak"))
			{
			ak.staticSuperCleaningRoutine();
			}
		else if(className.equals("al"))
			{
			al.staticSuperCleaningRoutine();
			}
		else if(className.equals("am"))
			{
			am.staticSuperCleaningRoutine();
			}
		else if(className.equals("an"))
			{
			an.staticSuperCleaningRoutine();
			}
		else if(className.equals("ao"))
			{
			ao.staticSuperCleaningRoutine();
			}
		else if(className.equals("ap"))
			{
			ap.staticSuperCleaningRoutine();
			}
		else if(className.equals("app.ErrorReport"))
			{
			ErrorReport.staticSuperCleaningRoutine();
			}
		else if(className.equals("app.GameMIDlet"))
			{
			// Must stay fully qualified. The unqualified GameMIDlet resolves to the
			// unnamed-package import, which has its own "GameMIDlet" entry above.
			app.GameMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("app.MainCanvas"))
			{
			MainCanvas.staticSuperCleaningRoutine();
			}
		else if(className.equals("aq"))
			{
			aq.staticSuperCleaningRoutine();
			}
		else if(className.equals("ar"))
			{
			ar.staticSuperCleaningRoutine();
			}
		else if(className.equals("as"))
			{
			as.staticSuperCleaningRoutine();
			}
		else if(className.equals("at"))
			{
			at.staticSuperCleaningRoutine();
			}
		else if(className.equals("au"))
			{
			au.staticSuperCleaningRoutine();
			}
		else if(className.equals("av"))
			{
			av.staticSuperCleaningRoutine();
			}
		else if(className.equals("aw"))
			{
			aw.staticSuperCleaningRoutine();
			}
		else if(className.equals("ax"))
			{
			ax.staticSuperCleaningRoutine();
			}
		else if(className.equals("ay"))
			{
			ay.staticSuperCleaningRoutine();
			}
		else if(className.equals("az"))
			{
			az.staticSuperCleaningRoutine();
			}
		else if(className.equals("ce"))
			{
			ce.staticSuperCleaningRoutine();
			}
		else if(className.equals("ba"))
			{
			ba.staticSuperCleaningRoutine();
			}
		else if(className.equals("bb"))
			{
			bb.staticSuperCleaningRoutine();
			}
		else if(className.equals("bc"))
			{
			bc.staticSuperCleaningRoutine();
			}
		else if(className.equals("bd"))
			{
			bd.staticSuperCleaningRoutine();
			}
		else if(className.equals("be"))
			{
			be.staticSuperCleaningRoutine();
			}
		else if(className.equals("bf"))
			{
			bf.staticSuperCleaningRoutine();
			}
		else if(className.equals("bg"))
			{
			bg.staticSuperCleaningRoutine();
			}
		else if(className.equals("bh"))
			{
			bh.staticSuperCleaningRoutine();
			}
		else if(className.equals("bi"))
			{
			bi.staticSuperCleaningRoutine();
			}
		else if(className.equals("bj"))
			{
			bj.staticSuperCleaningRoutine();
			}
		else if(className.equals("bk"))
			{
			bk.staticSuperCleaningRoutine();
			}
		else if(className.equals("bl"))
			{
			bl.staticSuperCleaningRoutine();
			}
		else if(className.equals("bm"))
			{
			bm.staticSuperCleaningRoutine();
			}
		else if(className.equals("bn"))
			{
			bn.staticSuperCleaningRoutine();
			}
		else if(className.equals("cf"))
			{
			cf.staticSuperCleaningRoutine();
			}
		else if(className.equals("cg"))
			{
			cg.staticSuperCleaningRoutine();
			}
		else if(className.equals("ch"))
			{
			ch.staticSuperCleaningRoutine();
			}
		else if(className.equals("ci"))
			{
			ci.staticSuperCleaningRoutine();
			}
		else if(className.equals("cj"))
			{
			cj.staticSuperCleaningRoutine();
			}
		else if(className.equals("ck"))
			{
			ck.staticSuperCleaningRoutine();
			}
		else if(className.equals("cl"))
			{
			cl.staticSuperCleaningRoutine();
			}
		else if(className.equals("cm"))
			{
			cm.staticSuperCleaningRoutine();
			}
		else if(className.equals("cn"))
			{
			cn.staticSuperCleaningRoutine();
			}
		else if(className.equals("co"))
			{
			co.staticSuperCleaningRoutine();
			}
		else if(className.equals("m"))
			{
			m.staticSuperCleaningRoutine();
			}
		else if(className.equals("n"))
			{
			n.staticSuperCleaningRoutine();
			}
		else if(className.equals("o"))
			{
			o.staticSuperCleaningRoutine();
			}
		else if(className.equals("p"))
			{
			p.staticSuperCleaningRoutine();
			}
		else if(className.equals("q"))
			{
			q.staticSuperCleaningRoutine();
			}
		else if(className.equals("r"))
			{
			r.staticSuperCleaningRoutine();
			}
		else if(className.equals("s"))
			{
			s.staticSuperCleaningRoutine();
			}
		else if(className.equals("t"))
			{
			t.staticSuperCleaningRoutine();
			}
		else if(className.equals("u"))
			{
			u.staticSuperCleaningRoutine();
			}
		else if(className.equals("v"))
			{
			v.staticSuperCleaningRoutine();
			}
		else if(className.equals("w"))
			{
			w.staticSuperCleaningRoutine();
			}
		else if(className.equals("x"))
			{
			x.staticSuperCleaningRoutine();
			}
		else if(className.equals("y"))
			{
			y.staticSuperCleaningRoutine();
			}
		else if(className.equals("z"))
			{
			z.staticSuperCleaningRoutine();
			}
		}
	}
