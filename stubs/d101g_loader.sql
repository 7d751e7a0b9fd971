-- Stand-in for the loader database D101G_loader (the host's database, not in this repository):
-- stores each declaration that DbAccessImpl inserts and closes it with its error count.
create schema if not exists d101g_loader;

create table if not exists d101g_loader.declaratii (
	id serial primary key,
	formular text not null,		-- 2022 sau 2024
	valori text[] not null,		-- valorile, in ordinea in care DbAccessImpl le leaga
	erori integer,				-- numarul de erori, pus la inchidere
	stare integer				-- 0 inchisa fara erori, 1 cu erori; null cat timp e deschisa
);

-- Pastreaza declaratia si o tine minte in sesiune, pentru end_declaratie.
create or replace function d101g_loader.insereaza(p_formular text, p_valori text[],
		out mesaj text, out cod integer) as $$
declare
	v_id integer;
begin
	insert into d101g_loader.declaratii (formular, valori) values (p_formular, p_valori)
		returning id into v_id;
	perform set_config('d101g_loader.id_declaratie', v_id::text, false);
	mesaj := 'declaratia ' || v_id || ' a fost incarcata';
	cod := 0;
end $$ language plpgsql;

-- The JDBC driver sends the out parameters as void, which the server drops, so these answer
-- {? = call ...(?, ?, values...)} with the message and the status.
create or replace function d101g_loader.insert_declaratie101g_2022(variadic p_valori text[],
		out mesaj text, out cod integer) as $$
	select * from d101g_loader.insereaza('2022', p_valori)
$$ language sql;

create or replace function d101g_loader.insert_declaratie101g_2024(variadic p_valori text[],
		out mesaj text, out cod integer) as $$
	select * from d101g_loader.insereaza('2024', p_valori)
$$ language sql;

-- Inchide declaratia incarcata in aceeasi sesiune: cod 0 fara erori, 1 cu erori, 2 nimic de inchis.
create or replace function d101g_loader.end_declaratie(p_erori integer,
		out mesaj text, out cod integer) as $$
declare
	v_id integer := nullif(current_setting('d101g_loader.id_declaratie', true), '')::integer;
begin
	update d101g_loader.declaratii set erori = p_erori, stare = least(p_erori, 1)
		where id = v_id and stare is null
		returning stare into cod;
	if not found then
		mesaj := 'nicio declaratie de inchis';
		cod := 2;
		return;
	end if;
	perform set_config('d101g_loader.id_declaratie', '', false);
	mesaj := 'declaratia ' || v_id || ' a fost inchisa cu ' || p_erori || ' erori';
end $$ language plpgsql;
